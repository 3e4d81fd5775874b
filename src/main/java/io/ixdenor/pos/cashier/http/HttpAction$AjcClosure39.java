/*
 * Keeps five Strings, an Android Bundle and a JoinPoint, and passes them to
 * HttpAction.connectFaceMember_aroundBody38 when run.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure39 extends AroundClosure {
    public HttpAction$AjcClosure39(Object[] args) { super(args); }
    /**
     * The Bundle sits in slot 5, after the five Strings, and the JoinPoint is last in slot 6.
     */
    @Override public Object run(Object[] args) { HttpAction.connectFaceMember_aroundBody38((String) state[0], (String) state[1], (String) state[2], (String) state[3], (String) state[4], (Bundle) state[5], (JoinPoint) state[6]); return null; }
}
