/*
 * Keeps a UnionPrePayResult, a PosRecordData, a String and a JoinPoint, and hands all four to
 * HttpAction.unionPrePayCallBackWithProgress_aroundBody28 when run.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.database.data.PosRecordData;
import io.ixdenor.pos.cashier.model.UnionPrePayResult;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure29 extends AroundClosure {
    public HttpAction$AjcClosure29(Object[] args) { super(args); }
    /**
     * Each slot is cast to its parameter type in order; a null in slot 2 passes through, since
     * casting null succeeds.
     */
    @Override public Object run(Object[] args) { HttpAction.unionPrePayCallBackWithProgress_aroundBody28((UnionPrePayResult) state[0], (PosRecordData) state[1], (String) state[2], (JoinPoint) state[3]); return null; }
}
