/*
 * Carries a long, four Strings, an int and a JoinPoint and forwards them in order to
 * HttpAction.refund_aroundBody64 when run.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure65 extends AroundClosure {
    public HttpAction$AjcClosure65(Object[] args) { super(args); }
    /**
     * Slot 0 is unboxed to long and slot 5 to int; slots 1 to 4 are cast to String.
     */
    @Override public Object run(Object[] args) { HttpAction.refund_aroundBody64(Conversions.longValue(state[0]), (String) state[1], (String) state[2], (String) state[3], (String) state[4], Conversions.intValue(state[5]), (JoinPoint) state[6]); return null; }
}
