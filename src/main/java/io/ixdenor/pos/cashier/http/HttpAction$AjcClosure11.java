/*
 * Closure whose state holds a Runnable and the JoinPoint; run passes both to
 * HttpAction.waitFreashSuccess_aroundBody10 and returns null.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure11 extends AroundClosure {
    public HttpAction$AjcClosure11(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HttpAction.waitFreashSuccess_aroundBody10((Runnable) state[0], (JoinPoint) state[1]);
        return null;
    }
}
