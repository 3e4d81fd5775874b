/*
 * Replays a long, two ints and a JoinPoint into HttpAction.updateTradeDetail_aroundBody62 whenever
 * run is called, returning null.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure63 extends AroundClosure {
    public HttpAction$AjcClosure63(Object[] args) { super(args); }
    /**
     * Slot order is long, int, int, JoinPoint; the args parameter of run is not read.
     */
    @Override public Object run(Object[] args) { HttpAction.updateTradeDetail_aroundBody62(Conversions.longValue(state[0]), Conversions.intValue(state[1]), Conversions.intValue(state[2]), (JoinPoint) state[3]); return null; }
}
