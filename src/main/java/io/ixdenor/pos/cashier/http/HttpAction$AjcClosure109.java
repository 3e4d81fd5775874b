/*
 * Closure for modifyReserveOrder with eleven state slots: ten request values and then the
 * JoinPoint.
 */
package io.ixdenor.pos.cashier.http;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure109 extends AroundClosure {
    public HttpAction$AjcClosure109(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Same layout as the add closure with the order id prepended, so every later index moves
        // up by one; a wrong index fails at the cast or the unboxing.
        HttpAction.modifyReserveOrder_aroundBody108(Conversions.longValue(state[0]), Conversions.longValue(state[1]), (String) state[2], (String) state[3], Conversions.intValue(state[4]), Conversions.longValue(state[5]), (String) state[6], (String) state[7], (String) state[8], (ArrayList) state[9], (JoinPoint) state[10]);
        return null;
    }
}
