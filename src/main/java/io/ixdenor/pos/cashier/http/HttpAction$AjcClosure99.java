/*
 * Replays fourteen state slots into queryOrderByPermission_aroundBody98: four ints, eight strings,
 * a boolean and the join point.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure99 extends AroundClosure {
    public HttpAction$AjcClosure99(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Strings fill slots 1 and 3 through 9, with ints at 0, 2, 11 and 12; any shift in the
        // stored array misroutes every later argument or fails a cast.
        HttpAction.queryOrderByPermission_aroundBody98(Conversions.intValue(state[0]), (String) state[1], Conversions.intValue(state[2]), (String) state[3], (String) state[4], (String) state[5], (String) state[6], (String) state[7], (String) state[8], (String) state[9], Conversions.booleanValue(state[10]), Conversions.intValue(state[11]), Conversions.intValue(state[12]), (JoinPoint) state[13]);
        return null;
    }
}
