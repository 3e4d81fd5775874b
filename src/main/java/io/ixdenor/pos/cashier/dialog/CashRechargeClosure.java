/*
 * Lets the permission aspect run the cash recharge body: the closure state holds the dialog and
 * the join point, and run passes both to onCashRechargeBody.
 */
package io.ixdenor.pos.cashier.dialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CashRechargeClosure extends AroundClosure {

    public CashRechargeClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        PayMethodDialog.onCashRechargeBody((PayMethodDialog) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
