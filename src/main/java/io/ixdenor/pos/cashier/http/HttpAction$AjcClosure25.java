/*
 * Holds a PayData with its JoinPoint and forwards both to HttpAction.unionPreRecharge_aroundBody24
 * when run.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.data.PayData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure25 extends AroundClosure {
    public HttpAction$AjcClosure25(Object[] args) { super(args); }
    /**
     * run always returns null; an exception thrown by the body propagates out of run.
     */
    @Override public Object run(Object[] args) { HttpAction.unionPreRecharge_aroundBody24((PayData) state[0], (JoinPoint) state[1]); return null; }
}
