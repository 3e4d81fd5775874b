/*
 * Keeps a String, two ArrayLists, two ints and a JoinPoint and replays them into
 * HttpAction.queryWaitDealTradeBySearch_aroundBody58 when run.
 */
package io.ixdenor.pos.cashier.http;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure59 extends AroundClosure {
    public HttpAction$AjcClosure59(Object[] args) { super(args); }
    /**
     * The two lists are cast to raw ArrayList, so their element types are not checked here; slots
     * 3 and 4 are unboxed to int.
     */
    @Override public Object run(Object[] args) { HttpAction.queryWaitDealTradeBySearch_aroundBody58((String) state[0], (ArrayList) state[1], (ArrayList) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint) state[5]); return null; }
}
