/*
 * Holds the arguments for HttpAction.queryDepositDetail_aroundBody124 and, when run, passes it the
 * long at state[0] and the JoinPoint at state[1].
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure125 extends AroundClosure {
    public HttpAction$AjcClosure125(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args parameter of run is not read; only the state captured at construction is used.
        HttpAction.queryDepositDetail_aroundBody124(Conversions.longValue(state[0]), (JoinPoint) state[1]);
        return null;
    }
}
