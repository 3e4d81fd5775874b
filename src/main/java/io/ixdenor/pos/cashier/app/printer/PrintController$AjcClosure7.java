/*
 * Closure for doPrintOrder: run takes the PrintController, OrderData, boxed int and JoinPoint from
 * state slots 0 to 3, unboxes the int and calls the static body; its own args go unused and it
 * returns null.
 */
package io.ixdenor.pos.cashier.app.printer;

import io.ixdenor.pos.cashier.data.OrderData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PrintController$AjcClosure7 extends AroundClosure {
    public PrintController$AjcClosure7(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PrintController.doPrintOrder_aroundBody6((PrintController)state[0], (OrderData)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
