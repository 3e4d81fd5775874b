/*
 * Shows custom information entries as label and value pairs, one CustomData per row, with the form
 * name as the label.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.CustomData;

/**
 * custom information list adapter
 */
public class CustomAdapter extends MXRecyclerAdapter<CustomData> {

    public CustomAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TradeHolder(LayoutInflater.from(activity).inflate(R.layout.item_custom,parent,false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TradeHolder h = (TradeHolder) holder;
        CustomData data = getItem(position);
        // Both texts are overwritten on every bind, so a recycled row never keeps another entry's
        // label or value.
        h.lb.setText(data.getFormName());
        h.value.setText(data.getValue());
    }

    private class TradeHolder extends BrilezoRecyclerHolder {

        @MXBindView(R.id.lb)
        TextView lb;

        @MXBindView(R.id.value)
        TextView value;

        TradeHolder(View itemView) {
            super(itemView);
        }
    }
}
