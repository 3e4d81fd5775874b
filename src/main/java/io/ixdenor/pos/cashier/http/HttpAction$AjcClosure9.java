/*
 * Replays a String, two longs, a boolean and the join point into applyInvoice_aroundBody8 when
 * run.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure9 extends AroundClosure {
    public HttpAction$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots 1 and 2 are both longs, so the type system cannot catch them being stored in
        // swapped order.
        HttpAction.applyInvoice_aroundBody8((String) state[0], Conversions.longValue(state[1]), Conversions.longValue(state[2]), Conversions.booleanValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
