/*
 * Replays a stored String and JoinPoint into HttpAction.quickPoint_aroundBody192 when run, then
 * returns null.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure193 extends AroundClosure {
    public HttpAction$AjcClosure193(Object[] args) { super(args); }
    /**
     * Slot 0 must hold a String or null, or the cast throws ClassCastException.
     */
    @Override public Object run(Object[] args) { HttpAction.quickPoint_aroundBody192((String) state[0], (JoinPoint) state[1]); return null; }
}
