/*
 * Bundles a long, two Strings and a JoinPoint so that run can invoke
 * HttpAction.lostCard_aroundBody194 with them.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure195 extends AroundClosure {
    public HttpAction$AjcClosure195(Object[] args) { super(args); }
    /**
     * Slot order matters: the long comes first and the JoinPoint last, matching the body's
     * parameter order.
     */
    @Override public Object run(Object[] args) { HttpAction.lostCard_aroundBody194(Conversions.longValue(state[0]), (String) state[1], (String) state[2], (JoinPoint) state[3]); return null; }
}
