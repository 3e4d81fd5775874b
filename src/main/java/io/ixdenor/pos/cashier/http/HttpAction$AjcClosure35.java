/*
 * Holds seven values, from a TradeData to the JoinPoint, and forwards them in order to
 * HttpAction.unionPreRefundCallBack_aroundBody34 when run.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.database.data.PosRecordData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure35 extends AroundClosure {
    public HttpAction$AjcClosure35(Object[] args) { super(args); }
    /**
     * Slots 1, 2 and 5 are unboxed to long, int and boolean; slots 0, 3 and 4 are cast to
     * TradeData, String and PosRecordData; slot 6 is the JoinPoint.
     */
    @Override public Object run(Object[] args) { HttpAction.unionPreRefundCallBack_aroundBody34((TradeData) state[0], Conversions.longValue(state[1]), Conversions.intValue(state[2]), (String) state[3], (PosRecordData) state[4], Conversions.booleanValue(state[5]), (JoinPoint) state[6]); return null; }
}
