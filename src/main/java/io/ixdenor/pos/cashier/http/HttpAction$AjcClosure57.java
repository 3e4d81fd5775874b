/*
 * Holds a String, a long, two ints and a JoinPoint and passes them to
 * HttpAction.queryTradeBySearch_aroundBody56 when run.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure57 extends AroundClosure {
    public HttpAction$AjcClosure57(Object[] args) { super(args); }
    /**
     * The String comes first; slot 1 is unboxed to long and slots 2 and 3 to int.
     */
    @Override public Object run(Object[] args) { HttpAction.queryTradeBySearch_aroundBody56((String) state[0], Conversions.longValue(state[1]), Conversions.intValue(state[2]), Conversions.intValue(state[3]), (JoinPoint) state[4]); return null; }
}
