/*
 * Shows refunded items from RefundDetailData, one item_order_refund_detail row each, with name,
 * count, refund amount, refund time and a reason link. Tapping the link sends context message 108
 * through MXActivityManagers, carrying a fixed title and the row's remark; the link is hidden when
 * there is no remark.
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
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.RefundDetailData;

/*
 * 退款详情
 * */
public class OrderRefundDetailAdapter extends MXRecyclerAdapter<RefundDetailData> {

    public OrderRefundDetailAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TradeHolder(LayoutInflater.from(activity).inflate(R.layout.item_order_refund_detail, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TradeHolder tradeHolder = (TradeHolder) holder;
        RefundDetailData data = getItem(position);

        tradeHolder.tvCancelProductName.setText(data.getSpuName());
        tradeHolder.tvCancelCount.setText(String.format("X%s", data.getCount()));
        // The total goes through MXUtilsBigDecimal.bigDecimal2String_2 before it is placed into
        // format_rmb.
        tradeHolder.tvRefundAmount.setText(String.format(activity.getString(R.string.format_rmb), MXUtilsBigDecimal.bigDecimal2String_2(data.getPriceTotal())));
        tradeHolder.tvRefundTime.setText("退款时间:" + data.getCreateTime());
        // The null check runs first, so isEmpty is never called on a null remark; a null or empty
        // remark hides the link.
        tradeHolder.tvReason.setVisibility(data.getRemark() == null||data.getRemark().isEmpty() ? View.GONE : View.VISIBLE);

        // A new listener replaces the old one on every bind, so a recycled row's link always sends
        // the remark of the item it now shows.
        tradeHolder.tvReason.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("title", "退款原因");
                bundle.putString("message", data.getRemark());
                MXActivityManagers.sendContextMessage(108, bundle);
        });
    }

    private class TradeHolder extends MXRecyclerAdapter<RefundDetailData>.BrilezoRecyclerHolder {
        @MXBindView(R.id.tvCancelProductName)
        TextView tvCancelProductName;
        @MXBindView(R.id.tvCancelCount)
        TextView tvCancelCount;
        @MXBindView(R.id.tvRefundAmount)
        TextView tvRefundAmount;
        @MXBindView(R.id.tvReason)
        TextView tvReason;
        @MXBindView(R.id.tvRefundTime)
        TextView tvRefundTime;

        TradeHolder(View view) {
            super(view);
        }
    }

}
