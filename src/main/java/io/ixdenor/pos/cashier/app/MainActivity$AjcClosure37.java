/*
 * Around-closure that calls onCheckPayStatus_aroundBody36 with the MainActivity, the Bundle stored
 * in state[1] and the JoinPoint from state[2], then returns null.
 */
package io.ixdenor.pos.cashier.app;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainActivity$AjcClosure37 extends AroundClosure { 
public MainActivity$AjcClosure37(Object[] args) { super(args); }
public Object run(Object[] args) { Object[] state = (Object[]) this.state; MainActivity.onCheckPayStatus_aroundBody36((MainActivity) state[0],(Bundle) state[1],(JoinPoint) state[2]); return null; }
}
