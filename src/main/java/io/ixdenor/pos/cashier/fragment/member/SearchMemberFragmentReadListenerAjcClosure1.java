/*
 * Around closure holding the listener, card serial and join point from readSuccess; when run by
 * MXAspectj it calls handleReadSuccess with that state and ignores the args passed to run.
 */
package io.ixdenor.pos.cashier.fragment.member;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SearchMemberFragmentReadListenerAjcClosure1 extends AroundClosure {
    public SearchMemberFragmentReadListenerAjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        SearchMemberFragmentReadListener.handleReadSuccess((SearchMemberFragmentReadListener) state[0], (java.lang.String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
