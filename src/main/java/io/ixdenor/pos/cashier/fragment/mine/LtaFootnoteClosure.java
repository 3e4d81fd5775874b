/*
 * AspectJ around-closure: run passes state[0] as the SettingSwitchFragment and state[1] as the
 * JoinPoint to ltaFootnote_aroundBody14, then returns null.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** 页脚信息 */
public class LtaFootnoteClosure extends AroundClosure {
    public LtaFootnoteClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingSwitchFragment.ltaFootnote_aroundBody14((SettingSwitchFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
