/*
 * Invokes HttpAction.queryDepositProductListBySearch_aroundBody126 with a String, two ints and the
 * JoinPoint, taken in order from the state array supplied to the constructor.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure127 extends AroundClosure {
    public HttpAction$AjcClosure127(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The indices must match the order in which the array was filled, or a cast fails at run
        // time.
        HttpAction.queryDepositProductListBySearch_aroundBody126((String) state[0], Conversions.intValue(state[1]), Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
