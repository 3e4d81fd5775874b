/*
 * Around-advice closure that runs the body of CashFragment.doInThread with the fragment and join
 * point held in state.
 */
package io.ixdenor.pos.cashier.fragment.cash;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CashFragment$AjcClosure1 extends AroundClosure {
    public CashFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CashFragment.doInThread_aroundBody0((CashFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
