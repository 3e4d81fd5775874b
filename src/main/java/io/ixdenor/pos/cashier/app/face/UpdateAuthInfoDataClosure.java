/*
 * Adapts the one-argument authorization refresh to an AspectJ around closure. run unpacks the
 * listener and join point, calls updateAuthInfoDataBody and returns null.
 */
package io.ixdenor.pos.cashier.app.face;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateAuthInfoDataClosure extends AroundClosure {
    public UpdateAuthInfoDataClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        FaceAction.updateAuthInfoDataBody((FaceAction.UpdateAuthInfoListener) state[0], (JoinPoint) state[1]);
        return null;
    }
}
