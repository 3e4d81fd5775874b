/*
 * Holds the SocketAction instance and join point passed in its state array, and when the
 * scheduling aspect proceeds it runs the sendHeartbeat body and returns null.
 */
package io.ixdenor.pos.cashier.websocket;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SocketAction$AjcClosure3 extends AroundClosure {
    public SocketAction$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SocketAction.sendHeartbeat_aroundBody2((SocketAction) state[0], (JoinPoint) state[1]);
        return null;
    }
}
