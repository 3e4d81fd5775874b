/*
 * Around-advice closure for CashFragment.gasGoPay.
 */
package io.ixdenor.pos.cashier.fragment.cash;

import io.ixdenor.pos.cashier.data.PayData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CashFragment$AjcClosure7 extends AroundClosure {
    public CashFragment$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // State holds the fragment, the PayData, a boxed boolean unboxed by
        // Conversions.booleanValue, and then the join point.
        CashFragment.gasGoPay_aroundBody6((CashFragment) state[0], (PayData) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
