/*
 * Adapts FaceAction's raw-data fetch to an AspectJ around closure. run unpacks the state array
 * packed by doGetRawData, calls doGetRawDataBody, and turns its void result into null.
 */
package io.ixdenor.pos.cashier.app.face;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DoGetRawDataClosure extends AroundClosure {
    public DoGetRawDataClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        FaceAction.doGetRawDataBody((FaceAction.UpdateAuthInfoListener) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
