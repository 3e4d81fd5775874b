/*
 * Calls HttpAction.addCloudSpeaker_aroundBody144 with seven state entries in order: a String, two
 * ints, a String, a SoundParameter, a raw ArrayList and the JoinPoint.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.model.SoundParameter;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HttpAction$AjcClosure145 extends AroundClosure {
    public HttpAction$AjcClosure145(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The two ints come from boxed numbers through Conversions.intValue, and a wrong type at
        // any index throws ClassCastException here.
        HttpAction.addCloudSpeaker_aroundBody144((String) state[0], Conversions.intValue(state[1]), Conversions.intValue(state[2]), (String) state[3], (SoundParameter) state[4], (ArrayList) state[5], (JoinPoint) state[6]);
        return null;
    }
}
