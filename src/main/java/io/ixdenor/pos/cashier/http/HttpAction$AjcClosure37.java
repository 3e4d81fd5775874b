/*
 * Replays a stored String, int and JoinPoint into HttpAction.readCard4Member_aroundBody36 when
 * run, returning null.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure37 extends AroundClosure {
    public HttpAction$AjcClosure37(Object[] args) { super(args); }
    /**
     * Slot 1 is unboxed to int by Conversions.intValue before being passed.
     */
    @Override public Object run(Object[] args) { HttpAction.readCard4Member_aroundBody36((String) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]); return null; }
}
