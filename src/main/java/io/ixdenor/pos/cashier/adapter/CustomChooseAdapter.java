/*
 * Shows a list of choice options, each as a checkbox whose caption is the item's value and whose
 * tick mirrors the item's selected flag. The adapter only reads that flag; it has no click
 * handling, so any change to the selection must be made on the data items by other code, which
 * then has to ask for a rebind.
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
import io.ixdenor.pos.cashier.data.CustomChooseData;

/**
 * @Describe 自定义选择适配器
 */
public class CustomChooseAdapter extends MXRecyclerAdapter<CustomChooseData> {

    /**
     * The constructor is package-private, so only classes in this adapter package can create it.
     */
    CustomChooseAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DateHolder(LayoutInflater.from(activity).inflate(R.layout.item_custom_choose, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        DateHolder dateHolder = (DateHolder) holder;
        CustomChooseData data = getItem(position);

        dateHolder.chbName.setText(data.getValue());
        // The checked state is set on every bind, so a recycled checkbox always shows this item's
        // flag and not the previous item's.
        dateHolder.chbName.setChecked(data.isSelected());
    }

    private class DateHolder extends MXRecyclerAdapter<CustomChooseData>.BrilezoRecyclerHolder {

        @MXBindView(R.id.chbName)
        CheckBox chbName;

        DateHolder(View itemView) {
            super(itemView);
        }
    }
}
