/*
 * Lists coupons as CardData rows, each with a title, a usage rule, a checkbox and, for unusable
 * coupons, the reasons. The checkbox shows each card's selected flag but is disabled for any card
 * whose canUse isn't 1.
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
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.CardData;

/**
 * Coupon list adapter
 */
public class CouponAdapter extends MXRecyclerAdapter<CardData> {

    public CouponAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TradeHolder(LayoutInflater.from(activity).inflate(R.layout.item_coupon,parent,false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TradeHolder h = (TradeHolder) holder;
        CardData data = getItem(position);
        h.tvName.setText(data.getTitle());
        // The rule text depends on the card type: CASH puts the minimum spend from getLeastCost
        // into a fixed sentence, and DISCOUNT uses the card's own coupon text. Both then append
        // the superposition limit text.
        switch (data.getCardType()){
            case "CASH"://满减
                h.tvInfo.setText("满"+data.getLeastCost()+"可使用"+"，"+data.getLimitSuperposedText());
                break;
            case "DISCOUNT"://折扣
                h.tvInfo.setText(data.getCouponText()+","+data.getLimitSuperposedText());
                break;
            default:
                break;
        }
        // Only a canUse of exactly 1 counts as usable; any other value disables the checkbox,
        // forces it unchecked and shows the reasons line.
        if (data.getCanUse() == 1){
            h.chbStatus.setEnabled(true);
            h.chbStatus.setChecked(data.isSelected());
            h.tvReason.setVisibility(View.GONE);
        }else {
            h.chbStatus.setEnabled(false);
            h.chbStatus.setChecked(false);
            StringBuilder builder = new StringBuilder("*不可使用原因:");
            for (String s : data.getReason()) {
                builder.append(s);
                builder.append(",");
            }
            // Drops the comma left after the last reason. Example: reasons "A" and "B" build
            // "*不可使用原因:A,B,", which this trims to "*不可使用原因:A,B".
            builder.delete(builder.length()-1,builder.length());
            h.tvReason.setText(builder.toString());
            h.tvReason.setVisibility(View.VISIBLE);
        }
    }

    private class TradeHolder extends BrilezoRecyclerHolder{

        @MXBindView(R.id.tvName)
        TextView tvName;

        @MXBindView(R.id.tvInfo)
        TextView tvInfo;

        @MXBindView(R.id.chbStatus)
        CheckBox chbStatus;

        @MXBindView(R.id.tvReason)
        TextView tvReason;

        TradeHolder(View itemView) {
            super(itemView);
        }
    }
}
