/*
 * Invokes HttpAction.getAddProductPage_aroundBody178 with the JoinPoint that is the sole entry of
 * the captured state array, and returns null.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure179 extends AroundClosure {
    public HttpAction$AjcClosure179(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HttpAction.getAddProductPage_aroundBody178((JoinPoint) state[0]);
        return null;
    }
}
