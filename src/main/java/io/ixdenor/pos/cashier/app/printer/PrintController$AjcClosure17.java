/*
 * Closure for doPrintRefund: run takes the PrintController, RefundData, TradeData, MemberData,
 * boxed int and JoinPoint from state slots 0 to 5, unboxes the int and calls the static body; its
 * args go unused and it returns null.
 */
package io.ixdenor.pos.cashier.app.printer;

import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.data.RefundData;
import io.ixdenor.pos.cashier.data.TradeData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PrintController$AjcClosure17 extends AroundClosure {
    public PrintController$AjcClosure17(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PrintController.doPrintRefund_aroundBody16((PrintController)state[0], (RefundData)state[1], (TradeData)state[2], (MemberData)state[3], Conversions.intValue(state[4]), (JoinPoint)state[5]);
        return null;
    }
}
