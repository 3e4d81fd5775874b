/*
 * Lists Bluetooth devices in a RecyclerView, one single-line row each, built from the
 * item_bluetooth_device layout. Each row shows the device name, its hardware address in brackets,
 * and a marker when the device is already bonded.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;

public class BluetoothDeviceChooseAdapter extends MXRecyclerAdapter<BluetoothDevice> {

    public BluetoothDeviceChooseAdapter(Activity context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new TradeHolder(LayoutInflater.from(activity).inflate(R.layout.item_bluetooth_device, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TradeHolder tradeHolder = (TradeHolder) holder;
        BluetoothDevice data = getItem(position);
        // The label is the name, two spaces, then the address in square brackets; if getName()
        // returns null, string concatenation prints it as the text null.
        String text = data.getName() + "  [" + data.getAddress() + "]";
        // Only BOND_BONDED adds the suffix; devices in BOND_BONDING or BOND_NONE show the bare
        // label.
        if (data.getBondState() == BluetoothDevice.BOND_BONDED) {
            text += "【已配对】";
        }
        tradeHolder.tvName.setText(text);
    }

    private class TradeHolder extends BrilezoRecyclerHolder {
        @MXBindView(R.id.tvTitle)
        TextView tvName;

        TradeHolder(View v) {
            super(v);
        }
    }
}
