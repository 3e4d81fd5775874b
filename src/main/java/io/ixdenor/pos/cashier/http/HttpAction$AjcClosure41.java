/*
 * Stores a long and a JoinPoint and calls HttpAction.queryMemberDetail_aroundBody40 with them
 * whenever run is invoked.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure41 extends AroundClosure {
    public HttpAction$AjcClosure41(Object[] args) { super(args); }
    /**
     * The boxed long in slot 0 is turned back into a primitive with Conversions.longValue.
     */
    @Override public Object run(Object[] args) { HttpAction.queryMemberDetail_aroundBody40(Conversions.longValue(state[0]), (JoinPoint) state[1]); return null; }
}
