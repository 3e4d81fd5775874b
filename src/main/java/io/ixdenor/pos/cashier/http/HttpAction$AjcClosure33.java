/*
 * Carries a long, two Strings, two ints and a JoinPoint, six slots in all, and replays them into
 * HttpAction.unionPreRefund_aroundBody32 when run.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure33 extends AroundClosure {
    public HttpAction$AjcClosure33(Object[] args) { super(args); }
    /**
     * Slots 0, 3 and 4 are unboxed through Conversions; slots 1 and 2 are cast to String.
     */
    @Override public Object run(Object[] args) { HttpAction.unionPreRefund_aroundBody32(Conversions.longValue(state[0]), (String) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint) state[5]); return null; }
}
