/*
 * Lists deposit records as collapsible cards. The title always shows the record type. Tapping the
 * title flips that record's expand flag and rebinds the list. When a card is expanded, it shows
 * the quantity before the operation, the quantity operated on, the quantity after, the box name
 * and the time. A cancel button appears only on records that are not already cancelled and whose
 * record type is 2, and tapping it sends the record id to DepositDetailFragment as message 1.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.fragment.member.saveAndTake.DepositDetailFragment;
import io.ixdenor.pos.cashier.model.DepositRecordData;
import io.ixdenor.pos.cashier.view.IconTextView;

/**
 * @Describe 寄存记录适配器
 */
public class DepositRecordAdapter extends MXRecyclerAdapter<DepositRecordData> {

    public DepositRecordAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordHolder(LayoutInflater.from(activity).inflate(R.layout.item_deposit_record, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RecordHolder recordHolder = (RecordHolder) holder;
        DepositRecordData data = getItem(position);

        recordHolder.lbTitle.setText(data.getRecordTypeText());
        // Quantities are joined directly to the unit with no space, so a quantity of 10 with unit
        // "box" shows as "10box".
        recordHolder.tvTotalCount.setText(data.getPreNum() + data.getUnit());
        recordHolder.tvTakeCount.setText(data.getOperateNum() + data.getUnit());
        recordHolder.tvRemainCount.setText(data.getAfterNum() + data.getUnit());
        recordHolder.tvRoom.setText(data.getBoxName());//房名
        recordHolder.tvTakeTime.setText(data.getCreateTime());//操作时间

        // The arrow icon is taken from a string resource, pointing up when the card is expanded
        // and down when it is collapsed.
        recordHolder.icvExpand.setText(activity.getResources().getString(data.isExpand() ? R.string.icon_arrow_up : R.string.icon_arrow_down));

        // In every branch each detail view gets an explicit visibility, so a recycled holder never
        // keeps the expanded state of another record.
        if (data.isExpand()) {
            recordHolder.lbTotalCount.setVisibility(View.VISIBLE);
            recordHolder.tvTotalCount.setVisibility(View.VISIBLE);
            recordHolder.lbTakeCount.setVisibility(View.VISIBLE);
            recordHolder.tvTakeCount.setVisibility(View.VISIBLE);
            recordHolder.lbRemainCount.setVisibility(View.VISIBLE);
            recordHolder.tvRemainCount.setVisibility(View.VISIBLE);
            recordHolder.lbRoom.setVisibility(View.VISIBLE);
            recordHolder.tvRoom.setVisibility(View.VISIBLE);
            recordHolder.lbTakeTime.setVisibility(View.VISIBLE);
            recordHolder.tvTakeTime.setVisibility(View.VISIBLE);

            // When isCancel equals 1, the card shows the cancelled status label instead of the
            // cancel button, whatever the record type.
            if (data.getIsCancel() == 1) {//已撤销
                recordHolder.tvStatus.setVisibility(View.VISIBLE);
                recordHolder.btnCancel.setVisibility(View.GONE);
            } else {
                recordHolder.tvStatus.setVisibility(View.GONE);

                // Record type 2 is the only type that offers the cancel button. For example, a
                // record of type 2 with isCancel 0 shows the button, but the same record with
                // isCancel 1 does not.
                if (data.getRecordType() == 2) {
                    recordHolder.btnCancel.setVisibility(View.VISIBLE);
                } else {
                    recordHolder.btnCancel.setVisibility(View.GONE);
                }
            }
        } else {
            // A collapsed card also hides the status label and the cancel button, so only the
            // title and the arrow stay visible.
            recordHolder.lbTotalCount.setVisibility(View.GONE);
            recordHolder.tvTotalCount.setVisibility(View.GONE);
            recordHolder.lbTakeCount.setVisibility(View.GONE);
            recordHolder.tvTakeCount.setVisibility(View.GONE);
            recordHolder.lbRemainCount.setVisibility(View.GONE);
            recordHolder.tvRemainCount.setVisibility(View.GONE);
            recordHolder.lbRoom.setVisibility(View.GONE);
            recordHolder.tvRoom.setVisibility(View.GONE);
            recordHolder.lbTakeTime.setVisibility(View.GONE);
            recordHolder.tvTakeTime.setVisibility(View.GONE);
            recordHolder.tvStatus.setVisibility(View.GONE);
            recordHolder.btnCancel.setVisibility(View.GONE);
        }

        // The expand state is stored on the data item, not on the holder, so it survives scrolling
        // and recycling. notifyDataSetChanged rebinds every row so the new state is shown. Setting
        // a new listener on each bind replaces the old one, so the lambda always refers to the
        // record currently bound.
        recordHolder.lbTitle.setOnClickListener(v -> {
            data.setExpand(!data.isExpand());
            notifyDataSetChanged();
        });
        // The message carries code 1 and the record's id as a long under the key "id". It is
        // addressed by the class name of DepositDetailFragment through the base adapter's
        // sendMessage.
        recordHolder.btnCancel.setOnClickListener(v -> {//撤销操作
            Bundle bundle = new Bundle();
            bundle.putLong("id", data.getId());
            sendMessage(1, bundle, DepositDetailFragment.class.getName());
        });
    }

    private class RecordHolder extends MXRecyclerAdapter<DepositRecordData>.BrilezoRecyclerHolder {

        @MXBindView(R.id.icvExpand)
        IconTextView icvExpand;
        @MXBindView(R.id.lbTitle)
        TextView lbTitle;
        @MXBindView(R.id.lbTotalCount)
        TextView lbTotalCount;
        @MXBindView(R.id.tvTotalCount)
        TextView tvTotalCount;
        @MXBindView(R.id.lbTakeCount)
        TextView lbTakeCount;
        @MXBindView(R.id.tvTakeCount)
        TextView tvTakeCount;
        @MXBindView(R.id.lbRemainCount)
        TextView lbRemainCount;
        @MXBindView(R.id.tvRemainCount)
        TextView tvRemainCount;
        @MXBindView(R.id.lbRoom)
        TextView lbRoom;
        @MXBindView(R.id.tvRoom)
        TextView tvRoom;
        @MXBindView(R.id.lbTakeTime)
        TextView lbTakeTime;
        @MXBindView(R.id.tvTakeTime)
        TextView tvTakeTime;
        @MXBindView(R.id.tvStatus)
        TextView tvStatus;
        @MXBindView(R.id.btnCancel)
        Button btnCancel;

        RecordHolder(View itemView) {
            super(itemView);
        }
    }
}
