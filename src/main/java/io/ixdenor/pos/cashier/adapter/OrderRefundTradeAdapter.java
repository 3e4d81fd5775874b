/*
 * Lists refund records from TradeRefundData, one item_order_refund_trade row each, shown in a
 * LabelTextArray with the record id as its label and the refund amount as its value.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.TradeRefundData;
import io.ixdenor.pos.cashier.view.LabelTextArray;

/*
 * 订单退款流水
 * */
public class OrderRefundTradeAdapter extends MXRecyclerAdapter<TradeRefundData> {

    public OrderRefundTradeAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TradeHolder(LayoutInflater.from(activity).inflate(R.layout.item_order_refund_trade, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TradeHolder tradeHolder = (TradeHolder) holder;
        TradeRefundData data = getItem(position);

        // Concatenating with an empty string turns the id into text, whatever its type.
        tradeHolder.ltaRefundTrade.setLabel(data.getId() + "");
        // The rmb string is placed before the amount's string form, e.g. a refund of 12.50 shows
        // the rmb string followed by 12.50; no formatting is applied here.
        tradeHolder.ltaRefundTrade.setValue(activity.getString(R.string.rmb) + data.getRefundAmount());
    }

    private class TradeHolder extends MXRecyclerAdapter<TradeRefundData>.BrilezoRecyclerHolder {
        @MXBindView(R.id.ltaRefundTrade)
        LabelTextArray ltaRefundTrade;
        TradeHolder(View view) {
            super(view);
        }
    }

}
