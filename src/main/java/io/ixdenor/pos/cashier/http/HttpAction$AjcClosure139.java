/*
 * Passes the long at state[0], the String at state[1] and the JoinPoint at state[2] to
 * HttpAction.overdue_aroundBody138, then returns null.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure139 extends AroundClosure {
    public HttpAction$AjcClosure139(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The run argument array is unused; only the captured state is read.
        HttpAction.overdue_aroundBody138(Conversions.longValue(state[0]), (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
