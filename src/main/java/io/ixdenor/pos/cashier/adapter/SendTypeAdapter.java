/*
 * Shows the delivery methods in the delivery-selection dialog as checkboxes. Each checkbox is
 * labelled with getName and checked from isSelected whenever the row is bound.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.SendTypeData;

//用于选择配送的弹框中的物流方式

public class SendTypeAdapter extends MXRecyclerAdapter<SendTypeData> {

    public SendTypeAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CaHolder(LayoutInflater.from(activity).inflate(R.layout.item_send_type, parent, false));
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CaHolder h = (CaHolder) holder;
        SendTypeData data = getItem(position);
        h.chbSendType.setText(data.getName());
        // The checked state is rewritten from the item on every bind, so a recycled row never
        // keeps the previous item's tick. This adapter sets no click listener of its own.
        h.chbSendType.setChecked(data.isSelected());
    }

    /**
     * chbSendType is the only bound view and carries both the label and the selection.
     */
    public class CaHolder extends MXRecyclerAdapter<SendTypeData>.BrilezoRecyclerHolder {
        @MXBindView(R.id.chbSendType)
        CheckBox chbSendType;

        CaHolder(View itemView) {
            super(itemView);
        }
    }
}
