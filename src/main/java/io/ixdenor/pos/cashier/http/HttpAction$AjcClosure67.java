/*
 * Holds seven captured values and, when run, unpacks them into cancelAuthorization_aroundBody66,
 * ignoring run's own args.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

//取消授权
public class HttpAction$AjcClosure67 extends AroundClosure {
    public HttpAction$AjcClosure67(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot order must match the target's parameters: slot 0 unboxes to long, slot 5 to int,
        // and slot 6 holds the JoinPoint.
        HttpAction.cancelAuthorization_aroundBody66(Conversions.longValue(state[0]), (String) state[1], (String) state[2], (String) state[3], (String) state[4], Conversions.intValue(state[5]), (JoinPoint) state[6]);
        return null;
    }
}
