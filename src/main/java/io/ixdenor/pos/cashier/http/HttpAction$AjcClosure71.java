/*
 * Replays two int values and the join point into queryGiftCardWithProgress_aroundBody70 when run
 * is called.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

//查询赠送的礼品卡/优惠券
public class HttpAction$AjcClosure71 extends AroundClosure {
    public HttpAction$AjcClosure71(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Both ints are unboxed from the state array, and the join point must sit in slot 2.
        HttpAction.queryGiftCardWithProgress_aroundBody70(Conversions.intValue(state[0]), Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
