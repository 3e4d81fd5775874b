/*
 * Passes the raw ArrayList at state[0] and the JoinPoint at state[1] to
 * HttpAction.updateSort_aroundBody164, then returns null.
 */
package io.ixdenor.pos.cashier.http;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure165 extends AroundClosure {
    public HttpAction$AjcClosure165(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The cast checks only that state[0] is an ArrayList, not the type of its elements.
        HttpAction.updateSort_aroundBody164((ArrayList) state[0], (JoinPoint) state[1]);
        return null;
    }
}
