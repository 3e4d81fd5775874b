/*
 * Closure for printMeasuredCardRecord: run takes the PrintController, MeasuredCardRecordData and
 * JoinPoint from state slots 0 to 2 and calls the static body; no int is unboxed, its args go
 * unused and it returns null.
 */
package io.ixdenor.pos.cashier.app.printer;

import io.ixdenor.pos.cashier.data.MeasuredCardRecordData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PrintController$AjcClosure15 extends AroundClosure {
    public PrintController$AjcClosure15(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PrintController.printMeasuredCardRecord_aroundBody14((PrintController)state[0], (MeasuredCardRecordData)state[1], (JoinPoint)state[2]);
        return null;
    }
}
