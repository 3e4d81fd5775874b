/*
 * An AspectJ around-closure. When the UI-thread aspect proceeds, it runs the updateTvCount body
 * with the fragment from state slot 0, the count unboxed from slot 1 and the join point from slot
 * 2.
 */
package io.ixdenor.pos.cashier.fragment.facepos;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FacePayFailureFragment$AjcClosure3 extends AroundClosure {
    public FacePayFailureFragment$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        FacePayFailureFragment.updateTvCount_aroundBody2((FacePayFailureFragment) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
