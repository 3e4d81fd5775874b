/*
 * Replays two stored longs and a JoinPoint into HttpAction.modifyMemberLevel_aroundBody44 when run
 * is called.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure45 extends AroundClosure {
    public HttpAction$AjcClosure45(Object[] args) { super(args); }
    /**
     * Both longs are unboxed in slot order, so slot 0 becomes the first parameter and slot 1 the
     * second.
     */
    @Override public Object run(Object[] args) { HttpAction.modifyMemberLevel_aroundBody44(Conversions.longValue(state[0]), Conversions.longValue(state[1]), (JoinPoint) state[2]); return null; }
}
