/*
 * AspectJ around-closure for SaveTakeAdapter.onEdit. run casts its saved state back to the
 * adapter, order and join point, then calls onEdit_aroundBody0, returning null because that body
 * is void.
 */
package io.ixdenor.pos.cashier.adapter;

import io.ixdenor.pos.cashier.model.DepositOrderData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SaveTakeAdapter$AjcClosure1 extends AroundClosure {
    public SaveTakeAdapter$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SaveTakeAdapter.onEdit_aroundBody0((SaveTakeAdapter) state[0], (DepositOrderData) state[1], (JoinPoint) state[2]);
        return null;
    }
}
