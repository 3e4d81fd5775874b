/*
 * Closure for bindCashDeck holding a CashDesk, a String and the JoinPoint; run casts each slot
 * back, calls HttpAction.bindCashDeck_aroundBody118 and returns null.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.model.CashDesk;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure119 extends AroundClosure {
    public HttpAction$AjcClosure119(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HttpAction.bindCashDeck_aroundBody118((CashDesk) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
