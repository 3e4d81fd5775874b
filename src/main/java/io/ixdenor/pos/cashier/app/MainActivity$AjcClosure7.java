/*
 * Around-closure that calls drawAmount_aroundBody6 with the MainActivity, the String in state[1]
 * and the JoinPoint, then returns null.
 */
package io.ixdenor.pos.cashier.app;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainActivity$AjcClosure7 extends AroundClosure { 
public MainActivity$AjcClosure7(Object[] args) { super(args); }
public Object run(Object[] args) { Object[] state = (Object[]) this.state; MainActivity.drawAmount_aroundBody6((MainActivity) state[0],(String) state[1],(JoinPoint) state[2]); return null; }
}
