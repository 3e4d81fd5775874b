/*
 * Replays one long into offDuty_aroundBody88, with the same two-slot layout as the duty closure.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

//下班
public class HttpAction$AjcClosure89 extends AroundClosure {
    public HttpAction$AjcClosure89(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 0 is unboxed to long before the call.
        HttpAction.offDuty_aroundBody88(Conversions.longValue(state[0]), (JoinPoint) state[1]);
        return null;
    }
}
