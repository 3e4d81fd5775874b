package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

//查询支付状态
public class HttpAction$AjcClosure69 extends AroundClosure {
    public HttpAction$AjcClosure69(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Stores a long, a String, a boolean and the join point, then forwards them to
        // checkPayStatus_aroundBody68 when run.
        HttpAction.checkPayStatus_aroundBody68(Conversions.longValue(state[0]), (String) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        // Returns null whatever the body does, so code that proceeds through this closure gets no
        // value back.
        return null;
    }
}
