/*
 * Around-advice closure that replays the body of CashFragment$3.readSuccess once the advice
 * proceeds.
 */
package io.ixdenor.pos.cashier.fragment.cash;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CashFragment$3$AjcClosure1 extends AroundClosure {
    public CashFragment$3$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // State holds the listener, the card code and the join point, in that order.
        CashFragment$3.readSuccess_aroundBody0((CashFragment$3) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
