/*
 * Replays HttpAction.getCateProduct_aroundBody154 with a long, a String, a boolean and the
 * JoinPoint, read in that order from the state array.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure155 extends AroundClosure {
    public HttpAction$AjcClosure155(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // state[0] and state[2] are unboxed with Conversions before the call.
        HttpAction.getCateProduct_aroundBody154(Conversions.longValue(state[0]), (String) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
