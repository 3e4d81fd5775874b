/*
 * Replays a stored PayData and JoinPoint into HttpAction.calculatePayCoupon_aroundBody20 whenever
 * run is called.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.data.PayData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure21 extends AroundClosure {
    public HttpAction$AjcClosure21(Object[] args) { super(args); }
    /**
     * The PayData reference in slot 0 is passed as is, so changes the body makes to it are seen by
     * whoever built the array.
     */
    @Override public Object run(Object[] args) { HttpAction.calculatePayCoupon_aroundBody20((PayData) state[0], (JoinPoint) state[1]); return null; }
}
