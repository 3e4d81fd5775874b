/*
 * Replays two longs, two Strings and a JoinPoint into HttpAction.modifyTimesCard_aroundBody52 when
 * run, then returns null.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure53 extends AroundClosure {
    public HttpAction$AjcClosure53(Object[] args) { super(args); }
    /**
     * Slots 0 and 1 are unboxed with Conversions.longValue; slots 2 and 3 are cast to String.
     */
    @Override public Object run(Object[] args) { HttpAction.modifyTimesCard_aroundBody52(Conversions.longValue(state[0]), Conversions.longValue(state[1]), (String) state[2], (String) state[3], (JoinPoint) state[4]); return null; }
}
