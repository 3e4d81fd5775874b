/*
 * Closure for updateTrumpet with a boxed long and a String in state ahead of the JoinPoint; run
 * unboxes the long, forwards the values and returns null.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure115 extends AroundClosure {
    public HttpAction$AjcClosure115(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HttpAction.updateTrumpet_aroundBody114(Conversions.longValue(state[0]), (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
