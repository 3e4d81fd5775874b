/*
 * Holds nine values, a String, a long, six more Strings and a JoinPoint, and forwards them in
 * order to HttpAction.modifyMember_aroundBody42 when run.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure43 extends AroundClosure {
    public HttpAction$AjcClosure43(Object[] args) { super(args); }
    /**
     * Only slot 1 is unboxed; the seven String slots are plain casts, so their order decides which
     * parameter each fills.
     */
    @Override public Object run(Object[] args) { HttpAction.modifyMember_aroundBody42((String) state[0], Conversions.longValue(state[1]), (String) state[2], (String) state[3], (String) state[4], (String) state[5], (String) state[6], (String) state[7], (JoinPoint) state[8]); return null; }
}
