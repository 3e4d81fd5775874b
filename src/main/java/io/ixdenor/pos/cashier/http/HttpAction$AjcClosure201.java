/*
 * Forwards a stored String, two ints and a JoinPoint to HttpAction.querySku_aroundBody200 when
 * run, returning null.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure201 extends AroundClosure {
    public HttpAction$AjcClosure201(Object[] args) { super(args); }
    /**
     * Both int slots are unboxed with Conversions.intValue and passed in their order, slot 1 then
     * slot 2.
     */
    @Override public Object run(Object[] args) { HttpAction.querySku_aroundBody200((String) state[0], Conversions.intValue(state[1]), Conversions.intValue(state[2]), (JoinPoint) state[3]); return null; }
}
