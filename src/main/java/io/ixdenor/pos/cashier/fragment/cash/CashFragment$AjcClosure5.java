/*
 * Around-advice closure that runs the body of CashFragment.tvPoint with the fragment and join
 * point from state when the advice proceeds.
 */
package io.ixdenor.pos.cashier.fragment.cash;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CashFragment$AjcClosure5 extends AroundClosure {
    public CashFragment$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CashFragment.tvPoint_aroundBody4((CashFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
