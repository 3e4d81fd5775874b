/*
 * Holds three Strings and a JoinPoint and replays them into HttpAction.messageLogin_aroundBody2
 * when run.
 */
package io.ixdenor.pos.cashier.http;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HttpAction$AjcClosure3 extends AroundClosure {
    public HttpAction$AjcClosure3(Object[] args) { super(args); }
    /**
     * The three String slots are passed in array order, so swapping entries would swap the
     * arguments silently.
     */
    @Override public Object run(Object[] args) { HttpAction.messageLogin_aroundBody2((String) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]); return null; }
}
