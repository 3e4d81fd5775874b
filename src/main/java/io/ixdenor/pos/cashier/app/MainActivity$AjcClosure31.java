/*
 * Around-closure whose run takes the MainActivity and JoinPoint from its stored state, calls
 * checkIsNeed2Advertisement_aroundBody30 and returns null.
 */
package io.ixdenor.pos.cashier.app;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainActivity$AjcClosure31 extends AroundClosure { 
public MainActivity$AjcClosure31(Object[] args) { super(args); }
public Object run(Object[] args) { Object[] state = (Object[]) this.state; MainActivity.checkIsNeed2Advertisement_aroundBody30((MainActivity) state[0],(JoinPoint) state[1]); return null; }
}
