/*
 * Closure for findTradeByPaidCode holding the code String, a boxed boolean and the JoinPoint; run
 * unboxes the flag with Conversions.booleanValue before calling the body method.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure117 extends AroundClosure {
    public HttpAction$AjcClosure117(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HttpAction.findTradeByPaidCode_aroundBody116((String) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
