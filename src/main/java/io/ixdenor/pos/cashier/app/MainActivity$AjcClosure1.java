/*
 * Around-closure whose run takes the MainActivity and JoinPoint from its stored state, calls
 * receiveSerialPortData_aroundBody0 and returns null.
 */
package io.ixdenor.pos.cashier.app;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainActivity$AjcClosure1 extends AroundClosure { 
public MainActivity$AjcClosure1(Object[] args) { super(args); }
public Object run(Object[] args) { Object[] state = (Object[]) this.state; MainActivity.receiveSerialPortData_aroundBody0((MainActivity) state[0],(JoinPoint) state[1]); return null; }
}
