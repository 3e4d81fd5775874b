/*
 * Forwards two captured strings and the join point to verifyCard_aroundBody76; run ignores the
 * args it is given and returns null.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure77 extends AroundClosure {
    public HttpAction$AjcClosure77(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        HttpAction.verifyCard_aroundBody76((String) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
