/*
 * Invokes HttpAction.getCouldSpeaker_aroundBody140 with the JoinPoint that is the sole entry of
 * the state array given to the constructor, and returns null.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure141 extends AroundClosure {
    public HttpAction$AjcClosure141(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HttpAction.getCouldSpeaker_aroundBody140((JoinPoint) state[0]);
        return null;
    }
}
