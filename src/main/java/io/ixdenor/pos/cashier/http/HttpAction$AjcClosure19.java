/*
 * Holds a PayData and a JoinPoint in its state array and, when run, passes them to
 * HttpAction.finishAuthorization_aroundBody18.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.data.PayData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure19 extends AroundClosure {
    public HttpAction$AjcClosure19(Object[] args) { super(args); }
    /**
     * The args given to run are not read; only the constructor's array is used, and null is
     * returned.
     */
    @Override public Object run(Object[] args) { HttpAction.finishAuthorization_aroundBody18((PayData) state[0], (JoinPoint) state[1]); return null; }
}
