/*
 * AspectJ around-closure: run reads the fragment and the JoinPoint, in that order, from the state
 * array given to the constructor, calls scanBluetoothPrintDevice_aroundBody20 and returns null.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** 搜索蓝牙设备 */
public class ScanBluetoothPrintDeviceClosure extends AroundClosure {
    public ScanBluetoothPrintDeviceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingSwitchFragment.scanBluetoothPrintDevice_aroundBody20((SettingSwitchFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
