/*
 * Renders the change records of a member card as list rows. Each row has type text, a title, a
 * creation time, a signed amount, and an icon and colour chosen by the record's status.
 * onCreateViewHolder inflates item_measured_card_record into a MemberCardHolder with
 * annotation-injected views, and onBindViewHolder fills it from the record at the position.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.MeasuredCardRecordData;

public class MeasuredCardRecordAdapter extends MXRecyclerAdapter<MeasuredCardRecordData> {

    public MeasuredCardRecordAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public
    @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberCardHolder(LayoutInflater.from(activity).inflate(R.layout.item_measured_card_record, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final MeasuredCardRecordData data = getItem(position);

        MemberCardHolder memberCardHolder = (MemberCardHolder) holder;
        memberCardHolder.tvType.setText(data.getTypeText());
        memberCardHolder.tvTitle.setText(data.getTitle());
        memberCardHolder.tvCreateTime.setText(data.getCreateTime());

        // Status 1 gives a "+" prefix, the recharge icon and the primary colour. Every other
        // status gives "-", the deduction icon and the text3 colour. Text, icon and colour are set
        // in both branches, so a recycled row never keeps the previous record's look.
        if (data.getStatus() == 1) {  // 1 正序


            // For an unlimited card, only a "consume" record shows a count with its unit; any
            // other type shows days. For example, a non-consume record with day 30 and status 1
            // reads "+30天". getType() must not be null here, because equals is called on it.
            if (data.getIsInfinite() == 1) { // 是无限次

                if (data.getType().equals("consume")) {
                    memberCardHolder.tvTimes.setText("+" + data.getNum() + data.getUnit());
                } else {
                    memberCardHolder.tvTimes.setText("+" + data.getDay() + "天");
                }
            } else {
                // In this branch, limited cards show the count followed by its unit whatever the
                // record type.
                memberCardHolder.tvTimes.setText("+" + data.getNum() + data.getUnit());
            }

            memberCardHolder.imgStatus.setImageResource(R.mipmap.vip_own_recharge_card_icon);
            memberCardHolder.tvTimes.setTextColor(activity.getResources().getColor(R.color.color_primary));
        } else {
            // Mirrors the branch above with a "-" prefix instead of "+".
            if (data.getIsInfinite() == 1) { // 是无限次

                if (data.getType().equals("consume")) {
                    memberCardHolder.tvTimes.setText("-" + data.getNum() + data.getUnit());
                } else {
                    memberCardHolder.tvTimes.setText("-" + data.getDay() + "天");
                }
            } else {
                memberCardHolder.tvTimes.setText("-" + data.getNum() + data.getUnit());
            }

            memberCardHolder.imgStatus.setImageResource(R.mipmap.vip_own_off_sub_cards_icon);
            memberCardHolder.tvTimes.setTextColor(activity.getResources().getColor(R.color.color_text3));
        }


    }

    /**
     * Row view holder; fields are injected from the ids in their MXBindView annotations.
     */
    private class MemberCardHolder extends MXRecyclerAdapter<MeasuredCardRecordData>.BrilezoRecyclerHolder {

        @MXBindView(R.id.imgStatus)
        ImageView imgStatus;
        @MXBindView(R.id.tvType)
        TextView tvType;
        @MXBindView(R.id.tvTitle)
        TextView tvTitle;
        @MXBindView(R.id.tvCreateTime)
        TextView tvCreateTime;
        @MXBindView(R.id.tvTimes)
        TextView tvTimes;

        MemberCardHolder(View itemView) {
            super(itemView);
        }
    }
}
