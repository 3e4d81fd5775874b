/*
 * AspectJ around-closure: run takes nothing from its argument, only from state, calling
 * ltaScanOutOfTime_aroundBody6 with the fragment at index 0 and the JoinPoint at index 1.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LtaScanOutOfTimeClosure extends AroundClosure {
    public LtaScanOutOfTimeClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingSwitchFragment.ltaScanOutOfTime_aroundBody6((SettingSwitchFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
