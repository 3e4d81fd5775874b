/*
 * Around-advice closure for CashFragment.launchLeShuaUnion that calls its body with the fragment,
 * the Bundle argument and the join point taken from state.
 */
package io.ixdenor.pos.cashier.fragment.cash;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CashFragment$AjcClosure11 extends AroundClosure {
    public CashFragment$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CashFragment.launchLeShuaUnion_aroundBody10((CashFragment) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
