/*
 * Stores a PosRecordData, a String and a JoinPoint and calls
 * HttpAction.unionCheckPayCallBack_aroundBody30 with them on run.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.database.data.PosRecordData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure31 extends AroundClosure {
    public HttpAction$AjcClosure31(Object[] args) { super(args); }
    /**
     * Slot 0 carries the record, slot 1 the String and slot 2 the JoinPoint; run returns null.
     */
    @Override public Object run(Object[] args) { HttpAction.unionCheckPayCallBack_aroundBody30((PosRecordData) state[0], (String) state[1], (JoinPoint) state[2]); return null; }
}
