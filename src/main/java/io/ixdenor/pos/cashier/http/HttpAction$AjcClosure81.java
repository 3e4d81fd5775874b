/*
 * Replays a long, a String and the join point into verifyMeasuredCard_aroundBody80 when run.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

//验证计时卡
public class HttpAction$AjcClosure81 extends AroundClosure {
    public HttpAction$AjcClosure81(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 0 is unboxed with Conversions.longValue, so the constructor must store a numeric
        // wrapper there.
        HttpAction.verifyMeasuredCard_aroundBody80(Conversions.longValue(state[0]), (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
