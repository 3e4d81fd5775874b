/*
 * An AspectJ around-closure. When the scheduling aspect proceeds, it runs the doExpired body with
 * the fragment from state slot 0 and the join point from slot 1.
 */
package io.ixdenor.pos.cashier.fragment.facepos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FacePayFailureFragment$AjcClosure1 extends AroundClosure {
    public FacePayFailureFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        FacePayFailureFragment.doExpired_aroundBody0((FacePayFailureFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
