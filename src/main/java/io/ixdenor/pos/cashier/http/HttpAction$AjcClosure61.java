/*
 * Stores a long, two ints and a JoinPoint and calls HttpAction.onlyQueryTradeDetail_aroundBody60
 * with them when run is invoked.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure61 extends AroundClosure {
    public HttpAction$AjcClosure61(Object[] args) { super(args); }
    /**
     * Slot 0 goes through Conversions.longValue and slots 1 and 2 through intValue before the
     * call.
     */
    @Override public Object run(Object[] args) { HttpAction.onlyQueryTradeDetail_aroundBody60(Conversions.longValue(state[0]), Conversions.intValue(state[1]), Conversions.intValue(state[2]), (JoinPoint) state[3]); return null; }
}
