/*
 * Closure for doPrintCheckout: run takes the PrintController, TradeData, boxed int and JoinPoint
 * from state slots 0 to 3, unboxes the int and calls the static body; its own args go unused and
 * it returns null.
 */
package io.ixdenor.pos.cashier.app.printer;

import io.ixdenor.pos.cashier.data.TradeData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PrintController$AjcClosure1 extends AroundClosure {
    public PrintController$AjcClosure1(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PrintController.doPrintCheckout_aroundBody0((PrintController)state[0], (TradeData)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
