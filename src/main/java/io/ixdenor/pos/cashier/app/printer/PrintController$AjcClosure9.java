/*
 * Closure for doPrintAppointment: run takes the PrintController, AppointmentOrderData, boxed int
 * and JoinPoint from state slots 0 to 3, unboxes the int and calls the static body; its args go
 * unused and it returns null.
 */
package io.ixdenor.pos.cashier.app.printer;

import io.ixdenor.pos.cashier.data.AppointmentOrderData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PrintController$AjcClosure9 extends AroundClosure {
    public PrintController$AjcClosure9(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PrintController.doPrintAppointment_aroundBody8((PrintController)state[0], (AppointmentOrderData)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
