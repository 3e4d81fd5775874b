/*
 * Closure for initPrinter: run takes the PrintController and JoinPoint from state slots 0 and 1
 * and calls the static body; its args go unused and it returns null.
 */
package io.ixdenor.pos.cashier.app.printer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PrintController$AjcClosure21 extends AroundClosure {
    public PrintController$AjcClosure21(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PrintController.initPrinter_aroundBody20((PrintController)state[0], (JoinPoint)state[1]);
        return null;
    }
}
