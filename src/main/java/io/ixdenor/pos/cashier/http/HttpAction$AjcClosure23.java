/*
 * Stores a PayData and a JoinPoint and, on run, passes them to
 * HttpAction.switchCalculatePayCoupon_aroundBody22, then returns null.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.data.PayData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure23 extends AroundClosure {
    public HttpAction$AjcClosure23(Object[] args) { super(args); }
    /**
     * Slot 0 must be a PayData and slot 1 a JoinPoint, or the casts throw ClassCastException.
     */
    @Override public Object run(Object[] args) { HttpAction.switchCalculatePayCoupon_aroundBody22((PayData) state[0], (JoinPoint) state[1]); return null; }
}
