/*
 * Replays one captured String and the join point into findMeasuredCard_aroundBody78.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

//计时卡详情
public class HttpAction$AjcClosure79 extends AroundClosure {
    public HttpAction$AjcClosure79(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 0 is cast directly, so a null stored there reaches the body as null.
        HttpAction.findMeasuredCard_aroundBody78((String) state[0], (JoinPoint) state[1]);
        return null;
    }
}
