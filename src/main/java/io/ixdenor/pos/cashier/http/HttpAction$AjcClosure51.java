/*
 * Holds a long, six Strings and a JoinPoint and forwards them in order to
 * HttpAction.modifyMemberBalance_aroundBody50 when run is invoked.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure51 extends AroundClosure {
    public HttpAction$AjcClosure51(Object[] args) { super(args); }
    /**
     * Slot 0 is unboxed to long, slots 1 through 6 are cast to String, and slot 7 holds the
     * JoinPoint.
     */
    @Override public Object run(Object[] args) { HttpAction.modifyMemberBalance_aroundBody50(Conversions.longValue(state[0]), (String) state[1], (String) state[2], (String) state[3], (String) state[4], (String) state[5], (String) state[6], (JoinPoint) state[7]); return null; }
}
