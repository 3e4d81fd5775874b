/*
 * AspectJ around-closure whose run unpacks the fragment from state[0] and the JoinPoint from
 * state[1] into ltaAutoPrintInvoice_aroundBody4, ignoring run's own argument and returning null.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** 自动打印发票信息 */
public class LtaAutoPrintInvoiceClosure extends AroundClosure {
    public LtaAutoPrintInvoiceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingSwitchFragment.ltaAutoPrintInvoice_aroundBody4((SettingSwitchFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
