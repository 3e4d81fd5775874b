/*
 * Stores a long and a JoinPoint and replays them into HttpAction.cancelDeliverOrder_aroundBody190
 * on each run call.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure191 extends AroundClosure {
    public HttpAction$AjcClosure191(Object[] args) { super(args); }
    /**
     * Conversions.longValue turns the boxed first slot back into a primitive long before the call.
     */
    @Override public Object run(Object[] args) { HttpAction.cancelDeliverOrder_aroundBody190(Conversions.longValue(state[0]), (JoinPoint) state[1]); return null; }
}
