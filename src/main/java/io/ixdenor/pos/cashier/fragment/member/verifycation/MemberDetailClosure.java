/*
 * Keeps the fragment and join point in its AroundClosure state; when the permission aspect
 * proceeds, run passes them to MeasuredCardRecordDetailFragment.onMemberDetailBody and returns
 * null.
 */
package io.ixdenor.pos.cashier.fragment.member.verifycation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MemberDetailClosure extends AroundClosure {
    public MemberDetailClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        MeasuredCardRecordDetailFragment.onMemberDetailBody((MeasuredCardRecordDetailFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
