/*
 * AspectJ around-closure: run hands state[0] as the fragment and state[1] as the JoinPoint to
 * onAddSpeaker_aroundBody18 and returns null, ignoring its own argument.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnAddSpeakerClosure extends AroundClosure {
    public OnAddSpeakerClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingSwitchFragment.onAddSpeaker_aroundBody18((SettingSwitchFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
