/*
 * Replays a UserSetting and the join point into updateUserSetting_aroundBody94.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.model.UserSetting;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure95 extends AroundClosure {
    public HttpAction$AjcClosure95(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The setting is passed by reference, so changes the body makes to it are visible to
        // whoever built this closure.
        HttpAction.updateUserSetting_aroundBody94((UserSetting) state[0], (JoinPoint) state[1]);
        return null;
    }
}
