/*
 * Carries only a JoinPoint and calls HttpAction.checkInvoiceStatus_aroundBody4 with it when run,
 * returning null.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure5 extends AroundClosure {
    public HttpAction$AjcClosure5(Object[] args) { super(args); }
    /**
     * Only slot 0 of the state array is read.
     */
    @Override public Object run(Object[] args) { HttpAction.checkInvoiceStatus_aroundBody4((JoinPoint) state[0]); return null; }
}
