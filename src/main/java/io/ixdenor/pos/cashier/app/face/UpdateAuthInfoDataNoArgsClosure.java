/*
 * Around closure for the no-argument refresh. run takes the join point from its state array, calls
 * updateAuthInfoDataNoArgsBody and returns null.
 */
package io.ixdenor.pos.cashier.app.face;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateAuthInfoDataNoArgsClosure extends AroundClosure {
    public UpdateAuthInfoDataNoArgsClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        FaceAction.updateAuthInfoDataNoArgsBody((JoinPoint) state[0]);
        return null;
    }
}
