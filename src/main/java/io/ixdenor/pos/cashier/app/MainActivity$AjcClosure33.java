/*
 * Around-closure that calls playNumber_aroundBody32 with the MainActivity, the String in state[1]
 * and the JoinPoint, then returns null.
 */
package io.ixdenor.pos.cashier.app;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainActivity$AjcClosure33 extends AroundClosure { 
public MainActivity$AjcClosure33(Object[] args) { super(args); }
public Object run(Object[] args) { Object[] state = (Object[]) this.state; MainActivity.playNumber_aroundBody32((MainActivity) state[0],(String) state[1],(JoinPoint) state[2]); return null; }
}
