/*
 * AroundClosure through which MXAspectj's permission advice reaches onOrderDetail_aroundBody2,
 * reading the fragment and its JoinPoint from the state array built in onOrderDetail.
 */
package io.ixdenor.pos.cashier.fragment.trade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TradeDetailFragment$AjcClosure3 extends AroundClosure {
    public TradeDetailFragment$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TradeDetailFragment.onOrderDetail_aroundBody2((TradeDetailFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
