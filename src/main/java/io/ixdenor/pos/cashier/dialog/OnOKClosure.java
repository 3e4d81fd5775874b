/*
 * Lets the permission aspect run RefundDialog's refund body: run reads the dialog and the join
 * point from the state array, in the order onOK packs them, and calls onOKBody.
 */
package io.ixdenor.pos.cashier.dialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnOKClosure extends AroundClosure {

    public OnOKClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        RefundDialog.onOKBody((RefundDialog) state[0], (JoinPoint) state[1]);
        return null;
    }

}
