/*
 * Around-closure whose run takes the MainActivity and JoinPoint from its stored state, calls
 * broadcast_aroundBody20 and returns null.
 */
package io.ixdenor.pos.cashier.app;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainActivity$AjcClosure21 extends AroundClosure { 
public MainActivity$AjcClosure21(Object[] args) { super(args); }
public Object run(Object[] args) { Object[] state = (Object[]) this.state; MainActivity.broadcast_aroundBody20((MainActivity) state[0],(JoinPoint) state[1]); return null; }
}
