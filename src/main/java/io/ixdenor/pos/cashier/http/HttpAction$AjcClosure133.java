/*
 * Passes a long, a String and the JoinPoint from its state array to
 * HttpAction.cancelDeposit_aroundBody132, then returns null.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure133 extends AroundClosure {
    public HttpAction$AjcClosure133(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Conversions.longValue turns the boxed state[0] back into a primitive long.
        HttpAction.cancelDeposit_aroundBody132(Conversions.longValue(state[0]), (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
