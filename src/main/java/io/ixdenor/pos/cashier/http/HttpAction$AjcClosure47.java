/*
 * Carries a long, four Strings and a JoinPoint and passes them to
 * HttpAction.modifyMemberPoint_aroundBody46 when run.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure47 extends AroundClosure {
    public HttpAction$AjcClosure47(Object[] args) { super(args); }
    /**
     * Slot 0 is unboxed to long, slots 1 to 4 are cast to String, and slot 5 to JoinPoint.
     */
    @Override public Object run(Object[] args) { HttpAction.modifyMemberPoint_aroundBody46(Conversions.longValue(state[0]), (String) state[1], (String) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]); return null; }
}
