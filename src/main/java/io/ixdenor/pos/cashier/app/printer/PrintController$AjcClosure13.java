/*
 * Closure for doPrintVerify_aroundBody12: run takes the PrintController, MemberData,
 * ConsumeCoupon, boxed int and JoinPoint from state slots 0 to 4, unboxes the int and calls the
 * static body; its args go unused and it returns null.
 */
package io.ixdenor.pos.cashier.app.printer;

import io.ixdenor.pos.cashier.data.ConsumeCoupon;
import io.ixdenor.pos.cashier.data.MemberData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PrintController$AjcClosure13 extends AroundClosure {
    public PrintController$AjcClosure13(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PrintController.doPrintVerify_aroundBody12((PrintController)state[0], (MemberData)state[1], (ConsumeCoupon)state[2], Conversions.intValue(state[3]), (JoinPoint)state[4]);
        return null;
    }
}
