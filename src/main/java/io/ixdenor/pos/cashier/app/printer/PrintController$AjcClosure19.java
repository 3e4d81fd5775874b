/*
 * Closure for print_aroundBody18: run takes the PrintController, MXTranslateData, String, boxed
 * int and JoinPoint from state slots 0 to 4, unboxes the int and calls the static body; its args
 * go unused and it returns null.
 */
package io.ixdenor.pos.cashier.app.printer;

import com.drasatro.print.data.MXTranslateData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PrintController$AjcClosure19 extends AroundClosure {
    public PrintController$AjcClosure19(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PrintController.print_aroundBody18((PrintController)state[0], (MXTranslateData)state[1], (String)state[2], Conversions.intValue(state[3]), (JoinPoint)state[4]);
        return null;
    }
}
