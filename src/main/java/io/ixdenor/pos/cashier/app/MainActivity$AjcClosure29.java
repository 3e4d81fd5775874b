/*
 * Around-closure that calls playSound_aroundBody28 with the MainActivity, an int unboxed from
 * state[1] by Conversions.intValue, and the JoinPoint, then returns null.
 */
package io.ixdenor.pos.cashier.app;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainActivity$AjcClosure29 extends AroundClosure { 
public MainActivity$AjcClosure29(Object[] args) { super(args); }
public Object run(Object[] args) { Object[] state = (Object[]) this.state; MainActivity.playSound_aroundBody28((MainActivity) state[0],org.aspectj.runtime.internal.Conversions.intValue(state[1]),(JoinPoint) state[2]); return null; }
}
