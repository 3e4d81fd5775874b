/*
 * Around-advice closure for CashFragment.play.
 */
package io.ixdenor.pos.cashier.fragment.cash;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CashFragment$AjcClosure3 extends AroundClosure {
    public CashFragment$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The int argument is stored boxed in state, so Conversions.intValue unboxes it before the
        // body runs.
        CashFragment.play_aroundBody2((CashFragment) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
