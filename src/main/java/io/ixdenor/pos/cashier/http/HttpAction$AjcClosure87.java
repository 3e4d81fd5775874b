/*
 * Stores one long and the join point and forwards them to getDutyAccount_aroundBody86.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure87 extends AroundClosure {
    public HttpAction$AjcClosure87(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        HttpAction.getDutyAccount_aroundBody86(Conversions.longValue(state[0]), (JoinPoint) state[1]);
        // Null is returned regardless of the body, so proceeding code gets no value from this
        // closure.
        return null;
    }
}
