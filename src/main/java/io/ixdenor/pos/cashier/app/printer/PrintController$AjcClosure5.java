/*
 * Closure for offDuty: run takes the PrintController, LoginResult, three Strings,
 * SettleAccountResult, a boxed int and the JoinPoint from state slots 0 to 7, unboxes the int and
 * calls the static body; its args go unused and it returns null.
 */
package io.ixdenor.pos.cashier.app.printer;

import io.ixdenor.pos.cashier.model.LoginResult;
import io.ixdenor.pos.cashier.model.SettleAccountResult;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PrintController$AjcClosure5 extends AroundClosure {
    public PrintController$AjcClosure5(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PrintController.offDuty_aroundBody4((PrintController)state[0], (LoginResult)state[1], (String)state[2], (String)state[3], (String)state[4], (SettleAccountResult)state[5], Conversions.intValue(state[6]), (JoinPoint)state[7]);
        return null;
    }
}
