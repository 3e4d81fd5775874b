/*
 * Runs HttpAction.downProduct_aroundBody158 with the long at state[0] and the JoinPoint at
 * state[1], returning null.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure159 extends AroundClosure {
    public HttpAction$AjcClosure159(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Conversions.longValue unboxes state[0]; the run argument array is ignored.
        HttpAction.downProduct_aroundBody158(Conversions.longValue(state[0]), (JoinPoint) state[1]);
        return null;
    }
}
