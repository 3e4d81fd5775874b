/*
 * Runs HttpAction.canFreshLater_aroundBody12 with the JoinPoint stored as the only entry of the
 * state array, and returns null whatever the body does.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure13 extends AroundClosure {
    public HttpAction$AjcClosure13(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HttpAction.canFreshLater_aroundBody12((JoinPoint) state[0]);
        return null;
    }
}
