/*
 * Closure for doPrintVerify_aroundBody10: run takes the PrintController, MemberCouponsData, boxed
 * int and JoinPoint from state slots 0 to 3, unboxes the int and calls the static body; its args
 * are unused and it returns null.
 */
package io.ixdenor.pos.cashier.app.printer;

import io.ixdenor.pos.cashier.data.MemberCouponsData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PrintController$AjcClosure11 extends AroundClosure {
    public PrintController$AjcClosure11(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PrintController.doPrintVerify_aroundBody10((PrintController)state[0], (MemberCouponsData)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
