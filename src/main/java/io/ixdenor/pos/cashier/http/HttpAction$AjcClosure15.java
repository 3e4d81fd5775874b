/*
 * Runs HttpAction.checkUpdate_aroundBody14 with the boolean held at state[0] and the JoinPoint at
 * state[1], then returns null.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure15 extends AroundClosure {
    public HttpAction$AjcClosure15(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Conversions.booleanValue turns the boxed state[0] back into a primitive boolean.
        HttpAction.checkUpdate_aroundBody14(Conversions.booleanValue(state[0]), (JoinPoint) state[1]);
        return null;
    }
}
