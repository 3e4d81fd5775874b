/*
 * Closure for addReserveOrder whose state carries nine request values followed by the JoinPoint.
 */
package io.ixdenor.pos.cashier.http;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure107 extends AroundClosure {
    public HttpAction$AjcClosure107(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots follow the order and types AddReserveOrderCallback uses for
        // HttpAction.addReserveOrder; the long and int slots are unboxed through Conversions, so
        // reordering state breaks the casts.
        HttpAction.addReserveOrder_aroundBody106(Conversions.longValue(state[0]), (String) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.longValue(state[4]), (String) state[5], (String) state[6], (String) state[7], (ArrayList) state[8], (JoinPoint) state[9]);
        return null;
    }
}
