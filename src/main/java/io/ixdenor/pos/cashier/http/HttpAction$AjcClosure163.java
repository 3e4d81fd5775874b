/*
 * Invokes HttpAction.getCate_aroundBody162 with the JoinPoint that is the sole entry of the
 * captured state array, and returns null.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure163 extends AroundClosure {
    public HttpAction$AjcClosure163(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HttpAction.getCate_aroundBody162((JoinPoint) state[0]);
        return null;
    }
}
