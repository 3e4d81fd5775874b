/*
 * Around-advice closure that runs the body of CashFragment.goFindMember with the fragment and join
 * point taken from state once the advice proceeds.
 */
package io.ixdenor.pos.cashier.fragment.cash;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CashFragment$AjcClosure9 extends AroundClosure {
    public CashFragment$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CashFragment.goFindMember_aroundBody8((CashFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
