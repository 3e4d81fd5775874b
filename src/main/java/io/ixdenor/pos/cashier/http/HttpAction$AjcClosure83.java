/*
 * Holds only the join point and, when run, calls getExperienceAccount_aroundBody82 with it.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

//查询体验账号
public class HttpAction$AjcClosure83 extends AroundClosure {
    public HttpAction$AjcClosure83(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 0 is the sole entry, so there are no call arguments to replay.
        HttpAction.getExperienceAccount_aroundBody82((JoinPoint) state[0]);
        return null;
    }
}
