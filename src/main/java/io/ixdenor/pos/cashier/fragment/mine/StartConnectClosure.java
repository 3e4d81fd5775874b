/*
 * AspectJ around-closure: run casts state[0] and state[1] to SettingSwitchFragment and JoinPoint,
 * calls startConnect_aroundBody22 with them and returns null.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** 开始连接 */
public class StartConnectClosure extends AroundClosure {
    public StartConnectClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingSwitchFragment.startConnect_aroundBody22((SettingSwitchFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
