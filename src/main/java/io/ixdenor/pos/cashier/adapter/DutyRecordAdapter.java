/*
 * Lists shift-handover records. Each row shows the staff member's real name, the shift's time
 * range as "start - end", and a total amount read from the record's nested statistics. Only one
 * row layout is used, and binding is display-only.
 */
package io.ixdenor.pos.cashier.adapter;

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
import io.ixdenor.pos.cashier.data.SettleRecordData;

/**
 * @Describe 交班记录适配器
 */
public class DutyRecordAdapter extends MXRecyclerAdapter<SettleRecordData> {
    public DutyRecordAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Returns whatever the base adapter reports, adding no view-type logic of its own;
     * onCreateViewHolder ignores viewType in any case.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DutyRecordHolder(LayoutInflater.from(activity).inflate(R.layout.item_duty_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SettleRecordData data = getItem(position);
        DutyRecordHolder viewHolder = (DutyRecordHolder) holder;
        viewHolder.tvTitle.setText(data.getRealname());
        // A start time S and an end time E are shown as "S - E", using exactly the strings the
        // record returns.
        viewHolder.tvCreateTime.setText(String.format("%s - %s", data.getStartTime(), data.getEndTime()));
        // The amount is reached through statInfo, then data, then sumInfo. Each link in this chain
        // must be non-null, or binding the row throws.
        viewHolder.tvAmount.setText(data.getStatInfo().getData().getSumInfo().getAmount());
    }

    private class DutyRecordHolder extends BrilezoRecyclerHolder {

        @MXBindView(R.id.tvTitle)
        TextView tvTitle;

        @MXBindView(R.id.tvCreateTime)
        TextView tvCreateTime;

        @MXBindView(R.id.tvAmount)
        TextView tvAmount;

        DutyRecordHolder(View itemView) {
            super(itemView);
        }
    }
}
