/*
 * Replays HttpAction.cancelTake_aroundBody134 using two longs, a String and the JoinPoint, stored
 * in that order in the state array.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure135 extends AroundClosure {
    public HttpAction$AjcClosure135(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Both longs are unboxed with Conversions.longValue, so state[0] and state[1] must hold
        // numbers.
        HttpAction.cancelTake_aroundBody134(Conversions.longValue(state[0]), Conversions.longValue(state[1]), (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
