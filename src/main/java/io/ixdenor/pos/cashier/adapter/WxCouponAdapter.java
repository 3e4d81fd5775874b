/*
 * Renders PromotionDetail items as item_wx_coupon rows, each a LabelText with the promotion name
 * as label and its amount in the minus money format as value. Apart from the layout it inflates,
 * it binds the same way as TradeWxCouponAdapter.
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
import io.ixdenor.pos.cashier.data.PromotionDetail;
import io.ixdenor.pos.cashier.view.LabelText;

public class WxCouponAdapter extends MXRecyclerAdapter<PromotionDetail> {
    public WxCouponAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CouponHolder(LayoutInflater.from(activity).inflate(R.layout.item_wx_coupon, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast is sound because onCreateViewHolder only creates CouponHolder instances.
        CouponHolder holder1 = (CouponHolder) holder;
        PromotionDetail data = getItem(position);
        holder1.ltCoupon.setLabel(data.getName());
        // The amount is passed as a BigDecimal straight into String.format, so its printed form,
        // including any decimals, comes from the format_rmb_minus pattern.
        holder1.ltCoupon.setValue(String.format(activity.getResources().getString(R.string.format_rmb_minus), data.getAmountBigDecimal()));
    }

    private class CouponHolder extends BrilezoRecyclerHolder {
        @MXBindView(R.id.ltCoupon)
        LabelText ltCoupon;

        CouponHolder(View view) {
            super(view);
        }
    }
}
