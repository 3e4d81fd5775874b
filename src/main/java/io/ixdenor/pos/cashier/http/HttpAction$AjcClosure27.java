/*
 * Replays a stored PayData and JoinPoint into HttpAction.unionPrePay_aroundBody26 when run is
 * invoked.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.data.PayData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure27 extends AroundClosure {
    public HttpAction$AjcClosure27(Object[] args) { super(args); }
    /**
     * The args passed to run are not read; the call uses only the state array filled by the
     * constructor.
     */
    @Override public Object run(Object[] args) { HttpAction.unionPrePay_aroundBody26((PayData) state[0], (JoinPoint) state[1]); return null; }
}
