/*
 * Keeps its arguments in the state array and forwards them to HttpAction.resetPayPw_aroundBody196
 * when run.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure197 extends AroundClosure {
    public HttpAction$AjcClosure197(Object[] args) { super(args); }
    /**
     * Slot 0 is unboxed to long, slots 1 and 2 are cast to String, and slot 3 to JoinPoint.
     */
    @Override public Object run(Object[] args) { HttpAction.resetPayPw_aroundBody196(Conversions.longValue(state[0]), (String) state[1], (String) state[2], (JoinPoint) state[3]); return null; }
}
