/*
 * AspectJ around-closure: run ignores its argument, casts state[0] to SettingSwitchFragment and
 * state[1] to JoinPoint, passes both to connectBTPrint_aroundBody0 and returns null.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** 连接蓝牙打印机 */
public class ConnectBTPrintClosure extends AroundClosure {
    public ConnectBTPrintClosure(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingSwitchFragment.connectBTPrint_aroundBody0((SettingSwitchFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
