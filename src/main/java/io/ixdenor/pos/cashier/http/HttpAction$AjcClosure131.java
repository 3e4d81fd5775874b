/*
 * Calls HttpAction.updateDeposit_aroundBody130 with all eleven entries of its state array: longs
 * at indices 0, 1 and 3, a List at 6, Strings at the other indices, and the JoinPoint last.
 */
package io.ixdenor.pos.cashier.http;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure131 extends AroundClosure {
    public HttpAction$AjcClosure131(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Each long is unboxed with Conversions.longValue.
        HttpAction.updateDeposit_aroundBody130(Conversions.longValue(state[0]), Conversions.longValue(state[1]), (String) state[2], Conversions.longValue(state[3]), (String) state[4], (String) state[5], (List) state[6], (String) state[7], (String) state[8], (String) state[9], (JoinPoint) state[10]);
        return null;
    }
}
