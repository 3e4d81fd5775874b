/*
 * Shows a row of selectable dates. Each row shows the date text followed by its weekday in
 * parentheses. A selected date gets a white background and every other date a light-gray one. The
 * adapter does not change which item is selected; it only reflects the flag it is given.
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
import io.ixdenor.pos.cashier.data.DateData;

/**
 * @Describe 日期选择适配器
 */
public class DateChooseAdapter extends MXRecyclerAdapter<DateData> {

    public DateChooseAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DateHolder(LayoutInflater.from(activity).inflate(R.layout.item_date, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        DateHolder dateHolder = (DateHolder) holder;
        DateData data = getItem(position);
        // A date text D with weekday text W is shown as "D(W)", with no spaces added.
        dateHolder.tvDate.setText(data.getDate() + "(" + data.getWk() + ")");
        // Both the selected and the unselected case set a background, so a recycled row never
        // keeps the highlight from the item it showed before.
        dateHolder.tvDate.setBackgroundResource(data.isSelected() ? R.color.white : R.color.background_light_gray);
    }

    private class DateHolder extends MXRecyclerAdapter<DateData>.BrilezoRecyclerHolder {

        @MXBindView(R.id.tvDate)
        TextView tvDate;

        DateHolder(View itemView) {
            super(itemView);
        }
    }
}
