/*
 * Replays a String, a ProceedingJoinPoint, a boolean and the join point into
 * sendPermissionResultLater_aroundBody92 when run.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure93 extends AroundClosure {
    public HttpAction$AjcClosure93(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // As in the permission check closure, slot 1 carries a ProceedingJoinPoint as data,
        // separate from the join point in slot 3.
        HttpAction.sendPermissionResultLater_aroundBody92((String) state[0], (ProceedingJoinPoint) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
