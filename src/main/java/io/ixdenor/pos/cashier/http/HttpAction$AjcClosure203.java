/*
 * Holds a String, a long and a JoinPoint and calls HttpAction.checkMemberPw_aroundBody202 with
 * them when run.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure203 extends AroundClosure {
    public HttpAction$AjcClosure203(Object[] args) { super(args); }
    /**
     * The String sits in slot 0 and the long in slot 1; swapping them would make the String cast
     * fail.
     */
    @Override public Object run(Object[] args) { HttpAction.checkMemberPw_aroundBody202((String) state[0], Conversions.longValue(state[1]), (JoinPoint) state[2]); return null; }
}
