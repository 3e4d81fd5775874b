/*
 * AspectJ around-closure; a wrong type at state[0] or state[1] makes run throw ClassCastException,
 * otherwise it calls ltaDurationTime_aroundBody16 and returns null.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LtaDurationTimeClosure extends AroundClosure {
    public LtaDurationTimeClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingSwitchFragment.ltaDurationTime_aroundBody16((SettingSwitchFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
