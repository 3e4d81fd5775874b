/*
 * Calls HttpAction.modifyCloudSpeaker_aroundBody148 with eight state entries: the same sequence as
 * addCloudSpeaker (String, two ints, String, SoundParameter, ArrayList) preceded by a long, and
 * the JoinPoint last.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.model.SoundParameter;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure149 extends AroundClosure {
    public HttpAction$AjcClosure149(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The long and both ints are unboxed through Conversions, so indices 0, 2 and 3 must hold
        // numbers.
        HttpAction.modifyCloudSpeaker_aroundBody148(Conversions.longValue(state[0]), (String) state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (String) state[4], (SoundParameter) state[5], (ArrayList) state[6], (JoinPoint) state[7]);
        return null;
    }
}
