/*
 * Stores a long, two Strings and a JoinPoint and calls HttpAction.logoutMember_aroundBody54 with
 * them on each run.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure55 extends AroundClosure {
    public HttpAction$AjcClosure55(Object[] args) { super(args); }
    /**
     * The state array must have at least four slots in this order, or indexing or a cast throws.
     */
    @Override public Object run(Object[] args) { HttpAction.logoutMember_aroundBody54(Conversions.longValue(state[0]), (String) state[1], (String) state[2], (JoinPoint) state[3]); return null; }
}
