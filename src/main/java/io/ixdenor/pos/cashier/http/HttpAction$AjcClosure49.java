/*
 * Keeps eight values, a long, five Strings, an int and a JoinPoint, and replays them into
 * HttpAction.memberCashRecharge_aroundBody48 when run.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure49 extends AroundClosure {
    public HttpAction$AjcClosure49(Object[] args) { super(args); }
    /**
     * Slots 0 and 6 go through Conversions for long and int, the rest are plain casts, and the
     * result is null.
     */
    @Override public Object run(Object[] args) { HttpAction.memberCashRecharge_aroundBody48(Conversions.longValue(state[0]), (String) state[1], (String) state[2], (String) state[3], (String) state[4], (String) state[5], Conversions.intValue(state[6]), (JoinPoint) state[7]); return null; }
}
