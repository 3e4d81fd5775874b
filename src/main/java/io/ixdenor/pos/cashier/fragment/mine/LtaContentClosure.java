/*
 * AspectJ around-closure: run calls ltaContent_aroundBody12 with state[0] as the fragment and
 * state[1] as the JoinPoint, ignores its argument and returns null.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LtaContentClosure extends AroundClosure {
    public LtaContentClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingSwitchFragment.ltaContent_aroundBody12((SettingSwitchFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
