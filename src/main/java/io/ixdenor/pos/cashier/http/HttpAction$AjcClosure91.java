/*
 * Replays three strings, a ProceedingJoinPoint, a boolean and the current join point into
 * verifyUserPermission_aroundBody90.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure91 extends AroundClosure {
    public HttpAction$AjcClosure91(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Two join points travel here: slot 3 is a ProceedingJoinPoint passed as an ordinary
        // argument, while slot 5 is the join point for this call itself.
        HttpAction.verifyUserPermission_aroundBody90((String) state[0], (String) state[1], (String) state[2], (ProceedingJoinPoint) state[3], Conversions.booleanValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
