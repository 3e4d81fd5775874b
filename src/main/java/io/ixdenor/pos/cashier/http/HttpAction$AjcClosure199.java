/*
 * Replays a stored boolean flag and JoinPoint into HttpAction.getLoginCode_aroundBody198 each time
 * run is called.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure199 extends AroundClosure {
    public HttpAction$AjcClosure199(Object[] args) { super(args); }
    /**
     * Conversions.booleanValue turns the boxed flag in slot 0 back into a primitive before the
     * call.
     */
    @Override public Object run(Object[] args) { HttpAction.getLoginCode_aroundBody198(Conversions.booleanValue(state[0]), (JoinPoint) state[1]); return null; }
}
