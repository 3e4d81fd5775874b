/*
 * Shows coupons from WxCouponData as item_wx_card_coupon rows with the coupon type text, the stock
 * name as title, and a validity line. onCreateViewHolder inflates a WXCouponHolder whose three
 * text views are bound by id, and onBindViewHolder fills them.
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
import io.ixdenor.pos.cashier.data.WxCouponData;

public class WxCardAdapter extends MXRecyclerAdapter<WxCouponData> {
    public WxCardAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WXCouponHolder(LayoutInflater.from(activity).inflate(R.layout.item_wx_card_coupon, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        WXCouponHolder holder1 = (WXCouponHolder) holder;
        WxCouponData data = getItem(position);
        holder1.tvType.setText(data.getCouponTypeText());
        holder1.tvTitle.setText(data.getStockName());
        // Builds the line by concatenation: a fixed Chinese label, the begin time, a Chinese
        // separator, then the end time, each time inserted as returned; the SuppressLint above
        // silences the lint warning about such concatenated text.
        holder1.tvTime.setText("有效期:" + data.getAvailableBeginTime() + "至" + data.getAvailableEndTime());
    }

    private class WXCouponHolder extends BrilezoRecyclerHolder {
        @MXBindView(R.id.tvTitle)
        TextView tvTitle;
        @MXBindView(R.id.tvType)
        TextView tvType;
        @MXBindView(R.id.tvTime)
        TextView tvTime;


        WXCouponHolder(View view) {
            super(view);
        }
    }
}
