/*
 * AspectJ around-closure: the constructor's array must hold the fragment, a CloudSpeaker and the
 * JoinPoint in that order, which run unpacks into doEditCloudSpeaker_aroundBody2 before returning
 * null.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import io.ixdenor.pos.cashier.data.CloudSpeaker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** 编辑播报设备 */
public class DoEditCloudSpeakerClosure extends AroundClosure {
    public DoEditCloudSpeakerClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingSwitchFragment.doEditCloudSpeaker_aroundBody2((SettingSwitchFragment) state[0], (CloudSpeaker) state[1], (JoinPoint) state[2]);
        return null;
    }
}
