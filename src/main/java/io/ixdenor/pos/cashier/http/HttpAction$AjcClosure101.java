/*
 * AroundClosure for queryOrderById: state holds the boxed order id and the JoinPoint, and run
 * unboxes the id before calling the body method, then returns null.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure101 extends AroundClosure {
    public HttpAction$AjcClosure101(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HttpAction.queryOrderById_aroundBody100(Conversions.longValue(state[0]), (JoinPoint) state[1]);
        return null;
    }
}
