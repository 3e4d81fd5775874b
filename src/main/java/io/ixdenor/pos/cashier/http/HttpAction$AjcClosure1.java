/*
 * AroundClosure holding a login call's four String arguments and its JoinPoint in state; run
 * passes them in that order to HttpAction.login_aroundBody0.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure1 extends AroundClosure {
    public HttpAction$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HttpAction.login_aroundBody0((String) state[0], (String) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
        return null;
    }
}
