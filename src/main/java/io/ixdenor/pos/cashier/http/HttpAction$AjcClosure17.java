/*
 * Passes the PayData at state[0] and the JoinPoint at state[1] to HttpAction.scanPay_aroundBody16
 * when run, and returns null.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.data.PayData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure17 extends AroundClosure {
    public HttpAction$AjcClosure17(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // A non-PayData object at state[0] throws ClassCastException here.
        HttpAction.scanPay_aroundBody16((PayData) state[0], (JoinPoint) state[1]);
        return null;
    }
}
