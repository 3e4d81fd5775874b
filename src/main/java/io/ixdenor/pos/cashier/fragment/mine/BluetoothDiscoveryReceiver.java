/*
 * Turns Bluetooth broadcasts into a flag code and updates the owning SettingSwitchFragment.
 * Devices found with major class IMAGING are collected in its selectBluetoothDeviceMap, keyed by
 * address. Discovery start and finish toggle its isFinishDiscovery field, and the first finish
 * calls discoveryFinish with this receiver. When a device reaches BOND_BONDED, its name is shown,
 * this receiver unregisters itself and connectBTPrint is called.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Objects;

class BluetoothDiscoveryReceiver extends BroadcastReceiver {

    final SettingSwitchFragment fragment;

    BluetoothDiscoveryReceiver(SettingSwitchFragment fragment) {
        this.fragment = fragment;
    }

    /** 广播扫描状态： 0：蓝牙状态改变 1：扫描到设备 2：开始扫描 3：扫描完成 */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays -1 for any action not listed, and no case below handles codes 0, 5 or 6, so those
        // broadcasts have no effect.
        int flag = -1;
        // requireNonNull throws NullPointerException for an intent without an action, instead of
        // switching on null.
        switch (Objects.requireNonNull(intent.getAction())) {
            // 蓝牙状态改变
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                flag = 0;
                break;
            case BluetoothDevice.ACTION_FOUND:
                flag = 1;
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                flag = 2;
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                flag = 3;
                break;
            // 设备配对状态改变
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                flag = 4;
                break;
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                flag = 5;
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                flag = 6;
                break;
        }

        switch (flag) {
            case 1:
                // Storing by address means a device reported several times in one scan replaces
                // its own entry instead of adding a second one.
                BluetoothDevice selectBtDevice = intent.getParcelableExtra(
                        BluetoothDevice.EXTRA_DEVICE);
                // 蓝牙打印机 0x0600
                if (selectBtDevice.getBluetoothClass().getMajorDeviceClass()
                        == BluetoothClass.Device.Major.IMAGING) {
                    fragment.selectBluetoothDeviceMap.put(
                            selectBtDevice.getAddress(), selectBtDevice);
                }
                break;
            case 2:
                // Cleared at discovery start so that the next finish broadcast passes the check
                // below exactly once.
                fragment.isFinishDiscovery = false;
                break;
            case 3:
                // 忽略重复的扫描完成广播
                if (fragment.isFinishDiscovery) {
                    return;
                }
                // Set before discoveryFinish, so a repeated finish broadcast for the same scan
                // returns at the check above.
                fragment.isFinishDiscovery = true;
                fragment.discoveryFinish(this);
                break;
            case 4:
                // 蓝牙设备
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only BOND_BONDED is acted on; other bond states leave the fragment unchanged.
                switch (btDevice.getBondState()) {
                    case BluetoothDevice.BOND_BONDED:
                        fragment.tvPrintName.setText(btDevice.getName());
                        // Unregistering before connectBTPrint stops any later broadcast from
                        // reaching this receiver once a printer is bonded.
                        fragment.getActivity().unregisterReceiver(this);
                        fragment.connectBTPrint();
                        break;
                }
                break;
        }
    }
}
