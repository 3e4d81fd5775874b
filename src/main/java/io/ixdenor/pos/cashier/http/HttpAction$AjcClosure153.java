/*
 * Calls HttpAction.issuingCard_aroundBody152 with all twelve state entries: Strings at indices 0
 * to 5 and 7 to 10, an int at 6, and the JoinPoint at 11.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure153 extends AroundClosure {
    public HttpAction$AjcClosure153(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Only state[6] goes through Conversions.intValue; shifting any entry breaks the casts.
        HttpAction.issuingCard_aroundBody152((String) state[0], (String) state[1], (String) state[2], (String) state[3], (String) state[4], (String) state[5], Conversions.intValue(state[6]), (String) state[7], (String) state[8], (String) state[9], (String) state[10], (JoinPoint) state[11]);
        return null;
    }
}
