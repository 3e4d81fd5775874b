/*
 * Around closure holding the fragment, member and join point captured in onMemberDetail; when run
 * by MXAspectj it calls performMemberDetail with that state and ignores the args passed to run.
 */
package io.ixdenor.pos.cashier.fragment.member;

import io.ixdenor.pos.cashier.data.MemberData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SearchMemberFragmentMemberDetailClosure extends AroundClosure {
    public SearchMemberFragmentMemberDetailClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        SearchMemberFragment.performMemberDetail((SearchMemberFragment) state[0], (MemberData) state[1], (JoinPoint) state[2]);
        return null;
    }
}
