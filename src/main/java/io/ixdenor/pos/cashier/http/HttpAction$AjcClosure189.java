/*
 * Carries the arguments of one deliverOrder_aroundBody188 call in an array and replays them into
 * that static HttpAction method when run.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure189 extends AroundClosure {
    /**
     * The array passed here becomes the inherited state field that run reads.
     */
    public HttpAction$AjcClosure189(Object[] args) { super(args); }
    /**
     * Slots are read by position: long, int, two Strings, then the JoinPoint; run returns null.
     */
    @Override public Object run(Object[] args) { HttpAction.deliverOrder_aroundBody188(Conversions.longValue(state[0]), Conversions.intValue(state[1]), (String) state[2], (String) state[3], (JoinPoint) state[4]); return null; }
}
