/*
 * Shows DeliverInfo records as rows of delivery progress: creation time, rider name, status text,
 * delivery system name and rider phone. onBindViewHolder copies these five values from the item at
 * the position into the matching text views of MemberPointHolder. No conversion is done beyond
 * putting the rider name in square brackets.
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
import io.ixdenor.pos.cashier.data.DeliverInfo;

public class LogisticsInfoAdapter extends MXRecyclerAdapter<DeliverInfo> {
    public LogisticsInfoAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LogisticsInfoAdapter.MemberPointHolder(LayoutInflater.from(activity).inflate(R.layout.item_logistics_info, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MemberPointHolder itemView = (MemberPointHolder) holder;
        DeliverInfo data = getItem(position);
        itemView.tvTime.setText(data.getCreateTime());
        // The brackets are added here, so a rider name N shows as [N]. Through string
        // concatenation, a null name would show as [null].
        itemView.tvName.setText("[" + data.getRiderName() + "]");
        itemView.tvStatus.setText(data.getDriverStatusText());
        itemView.tvType.setText(data.getDeliverySysName());
        itemView.tvPhone.setText(data.getRiderPhone());
    }

    /**
     * Holds one row's views; its five fields match the values set in onBindViewHolder.
     */
    private class MemberPointHolder extends BrilezoRecyclerHolder {
        @MXBindView(R.id.tvTime)
        TextView tvTime;
        @MXBindView(R.id.tvName)
        TextView tvName;
        @MXBindView(R.id.tvStatus)
        TextView tvStatus;
        @MXBindView(R.id.tvType)
        TextView tvType;
        @MXBindView(R.id.tvPhone)
        TextView tvPhone;

        MemberPointHolder(View itemView) {
            super(itemView);
        }
    }
}
