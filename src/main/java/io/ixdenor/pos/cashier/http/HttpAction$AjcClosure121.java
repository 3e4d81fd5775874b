/*
 * Counterpart of the bind closure for unbindCashDeck, with the same CashDesk, String and JoinPoint
 * layout in state, forwarded unchanged to the body method.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.model.CashDesk;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure121 extends AroundClosure {
    public HttpAction$AjcClosure121(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HttpAction.unbindCashDeck_aroundBody120((CashDesk) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
