/*
 * Holds the fragment and join point captured by AppointmentFragment.newOrder; when the permission
 * advice proceeds, run passes them to newOrder_aroundBody0 and returns null.
 */
package io.ixdenor.pos.cashier.fragment.order;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AppointmentFragment$AjcClosure1 extends AroundClosure {

    public AppointmentFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AppointmentFragment.newOrder_aroundBody0(((AppointmentFragment) state[0]), ((JoinPoint) state[1]));
        return null;
    }
}
