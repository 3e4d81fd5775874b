/*
 * Closure holding the time String and JoinPoint for getReserveStaffList; run ignores its own args
 * and calls the body method with the stored state.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure105 extends AroundClosure {
    public HttpAction$AjcClosure105(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HttpAction.getReserveStaffList_aroundBody104((String) state[0], (JoinPoint) state[1]);
        return null;
    }
}
