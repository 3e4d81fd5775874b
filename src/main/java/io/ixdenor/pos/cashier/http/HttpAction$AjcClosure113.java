/*
 * Closure for repeatRemind whose state holds a boxed long, two Strings and the JoinPoint; run
 * unboxes the long and passes all four on in stored order.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure113 extends AroundClosure {
    public HttpAction$AjcClosure113(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HttpAction.repeatRemind_aroundBody112(Conversions.longValue(state[0]), (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
