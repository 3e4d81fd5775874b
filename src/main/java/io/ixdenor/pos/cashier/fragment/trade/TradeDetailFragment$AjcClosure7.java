/*
 * AroundClosure through which MXAspectj's permission advice reaches clickAuthRevoke_aroundBody6,
 * reading the fragment and its JoinPoint from the state array built in clickAuthRevoke; it returns
 * null.
 */
package io.ixdenor.pos.cashier.fragment.trade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TradeDetailFragment$AjcClosure7 extends AroundClosure {
    public TradeDetailFragment$AjcClosure7(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TradeDetailFragment.clickAuthRevoke_aroundBody6((TradeDetailFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
