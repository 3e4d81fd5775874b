/*
 * Replays two int values and the join point into queryGiftMeasuredCard_aroundBody72, with the same
 * slot layout as the gift card query closure.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

//查询赠送的计时卡
public class HttpAction$AjcClosure73 extends AroundClosure {
    public HttpAction$AjcClosure73(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        HttpAction.queryGiftMeasuredCard_aroundBody72(Conversions.intValue(state[0]), Conversions.intValue(state[1]), (JoinPoint) state[2]);
        // Null is returned after the call, so any result the body computes is not passed back.
        return null;
    }
}
