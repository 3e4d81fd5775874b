/*
 * Replays HttpAction.updateProductSort_aroundBody176 with the long at state[0], the raw ArrayList
 * at state[1] and the JoinPoint at state[2].
 */
package io.ixdenor.pos.cashier.http;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure177 extends AroundClosure {
    public HttpAction$AjcClosure177(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Conversions.longValue unboxes state[0]; the run argument array is ignored, and null is
        // returned.
        HttpAction.updateProductSort_aroundBody176(Conversions.longValue(state[0]), (ArrayList) state[1], (JoinPoint) state[2]);
        return null;
    }
}
