/*
 * Forwards eight captured values to HttpAction.addDeposit_aroundBody128 when run, ending with the
 * JoinPoint, then returns null.
 */
package io.ixdenor.pos.cashier.http;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure129 extends AroundClosure {
    public HttpAction$AjcClosure129(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // state[3] is cast to a raw ArrayList and state[4] to List, so an element of the wrong
        // type is not caught by these casts.
        HttpAction.addDeposit_aroundBody128((String) state[0], Conversions.longValue(state[1]), (String) state[2], (ArrayList) state[3], (List) state[4], (String) state[5], (String) state[6], (JoinPoint) state[7]);
        return null;
    }
}
