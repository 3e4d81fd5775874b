/*
 * Shows a list of Bluetooth devices and reports the one tapped to a caller-supplied listener. The
 * adapter and list are created in onViewCreated, so initData, which hands the devices and listener
 * to that adapter, works only after the view exists. Touching outside the dialog does not dismiss
 * it, and tapping an item closes the dialog before the listener is called.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.BluetoothDeviceChooseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

@MXInjectLayout(R.layout.dialog_bluetooth_device_choose)
public class BluetoothDeviceChooseDialog extends CenterDialog {

    private ChooseListener chooseListener;
    @MXBindView(R.id.rvDevices)
    RecyclerView rvDevices;
    private BluetoothDeviceChooseAdapter bluetoothDeviceChooseAdapter;

    public interface ChooseListener {
        void onChoose(BluetoothDevice bluetoothDevice);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key listener set below replaces the one from CenterDialog, which consumed only back;
        // here back passes through and every other key is consumed.
        Dialog dialog = getDialog();
        if (dialog == null)
            return;
        // Swallow every key except back
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode != KeyEvent.KEYCODE_BACK);

        bluetoothDeviceChooseAdapter = new BluetoothDeviceChooseAdapter(getActivity());
        rvDevices.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvDevices.setAdapter(bluetoothDeviceChooseAdapter);

        bluetoothDeviceChooseAdapter.setOnItemClickListener(view1 -> {
            // Each row view carries its device as its tag; a tap does nothing when there is no
            // listener or no tagged device.
            BluetoothDevice bluetoothDevice = (BluetoothDevice) view1.getTag();
            if (chooseListener != null && bluetoothDevice != null) {
                dismiss();
                chooseListener.onChoose(bluetoothDevice);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The height is derived from the width too: on a 1080 px wide screen the window is 972
            // by 864 px.
            Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.9), (int) (dm.widthPixels * 0.8));
        }
    }

    @Override
    public void onShow() {
        super.onShow();
    }


    public void initData(Collection<BluetoothDevice> bluetoothDeviceCollection,
                         ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
        // The collection is copied into a new list before it reaches the adapter.
        List<BluetoothDevice> bluetoothDeviceList = new ArrayList<>(bluetoothDeviceCollection);
        bluetoothDeviceChooseAdapter.setDataList(bluetoothDeviceList);

    }
}
