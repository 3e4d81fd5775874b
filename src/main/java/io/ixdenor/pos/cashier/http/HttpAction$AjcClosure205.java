/*
 * Carries only a JoinPoint and, when run, calls HttpAction.getGas_aroundBody204 with it.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure205 extends AroundClosure {
    public HttpAction$AjcClosure205(Object[] args) { super(args); }
    /**
     * The state array needs at least one slot, holding the JoinPoint.
     */
    @Override public Object run(Object[] args) { HttpAction.getGas_aroundBody204((JoinPoint) state[0]); return null; }
}
