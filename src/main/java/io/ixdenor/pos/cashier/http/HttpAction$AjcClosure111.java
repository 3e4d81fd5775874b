/*
 * Closure for getReserveDetail that keeps the reservation id boxed in state[0]; run unboxes it
 * with Conversions.longValue and calls the body method with the JoinPoint.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure111 extends AroundClosure {
    public HttpAction$AjcClosure111(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HttpAction.getReserveDetail_aroundBody110(Conversions.longValue(state[0]), (JoinPoint) state[1]);
        return null;
    }
}
