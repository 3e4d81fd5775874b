/*
 * Closure for queryAppointmentById that keeps the id boxed in state[0] and the JoinPoint in
 * state[1]; run unboxes the id with Conversions.longValue and returns null after the call.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure103 extends AroundClosure {
    public HttpAction$AjcClosure103(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HttpAction.queryAppointmentById_aroundBody102(Conversions.longValue(state[0]), (JoinPoint) state[1]);
        return null;
    }
}
