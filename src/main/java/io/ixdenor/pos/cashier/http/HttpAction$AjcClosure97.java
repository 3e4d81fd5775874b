/*
 * Replays a String, a boolean, two ints and the join point into queryRemindOrder_aroundBody96 when
 * run.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure97 extends AroundClosure {
    public HttpAction$AjcClosure97(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots 2 and 3 are both ints, so their order in the constructor array is the only thing
        // keeping them on the right parameters.
        HttpAction.queryRemindOrder_aroundBody96((String) state[0], Conversions.booleanValue(state[1]), Conversions.intValue(state[2]), Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
