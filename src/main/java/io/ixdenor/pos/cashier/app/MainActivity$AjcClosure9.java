/*
 * Around-closure that calls openSerialPort_aroundBody8 with the MainActivity, two ints unboxed
 * from state[1] and state[2] by Conversions.intValue, and the JoinPoint from state[3], then
 * returns null.
 */
package io.ixdenor.pos.cashier.app;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainActivity$AjcClosure9 extends AroundClosure { 
public MainActivity$AjcClosure9(Object[] args) { super(args); }
public Object run(Object[] args) { Object[] state = (Object[]) this.state; MainActivity.openSerialPort_aroundBody8((MainActivity) state[0],org.aspectj.runtime.internal.Conversions.intValue(state[1]),org.aspectj.runtime.internal.Conversions.intValue(state[2]),(JoinPoint) state[3]); return null; }
}
