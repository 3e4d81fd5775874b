/*
 * Replays a held call to HttpAction.tookProduct_aroundBody122, feeding it a String, an int, a
 * String and the JoinPoint, read in that order from the state array given to the constructor.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure123 extends AroundClosure {
    public HttpAction$AjcClosure123(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // state[1] holds a boxed number that Conversions.intValue turns back into an int.
        HttpAction.tookProduct_aroundBody122((String) state[0], Conversions.intValue(state[1]), (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
