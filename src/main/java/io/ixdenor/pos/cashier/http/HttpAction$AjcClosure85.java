/*
 * Replays two strings, a list, an int, a long and the join point into
 * normalSettleAccount_aroundBody84 when run.
 */
package io.ixdenor.pos.cashier.http;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

//消费
public class HttpAction$AjcClosure85 extends AroundClosure {
    public HttpAction$AjcClosure85(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 3 unboxes to int and slot 4 to long; storing them in swapped order would hand each
        // value to the other parameter.
        HttpAction.normalSettleAccount_aroundBody84((String) state[0], (String) state[1], (ArrayList) state[2], Conversions.intValue(state[3]), Conversions.longValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
