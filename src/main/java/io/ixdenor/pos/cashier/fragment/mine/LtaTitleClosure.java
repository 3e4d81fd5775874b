/*
 * AspectJ around-closure: run invokes ltaTitle_aroundBody10 with the SettingSwitchFragment at
 * state[0] and the JoinPoint at state[1], then returns null.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LtaTitleClosure extends AroundClosure {
    public LtaTitleClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingSwitchFragment.ltaTitle_aroundBody10((SettingSwitchFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
