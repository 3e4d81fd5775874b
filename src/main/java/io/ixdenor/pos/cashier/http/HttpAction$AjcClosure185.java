/*
 * Calls HttpAction.refundOrder_aroundBody184 with the eight state entries: longs at 0 and 1, a raw
 * ArrayList at 2, Strings at 3 to 6, and the JoinPoint last.
 */
package io.ixdenor.pos.cashier.http;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure185 extends AroundClosure {
    public HttpAction$AjcClosure185(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Both longs are unboxed with Conversions.longValue before the call.
        HttpAction.refundOrder_aroundBody184(Conversions.longValue(state[0]), Conversions.longValue(state[1]), (ArrayList) state[2], (String) state[3], (String) state[4], (String) state[5], (String) state[6], (JoinPoint) state[7]);
        return null;
    }
}
