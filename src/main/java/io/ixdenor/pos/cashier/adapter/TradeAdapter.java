/*
 * Shows a list of trade records in R.layout.item_trade. Each row shows the pay type with an icon,
 * the creation time, and a signed, coloured amount. It also shows the status text coloured by
 * status code, a module label looked up in CashierPool, and an optional tag line. Every view is
 * set on each bind, including hiding or clearing, so recycled holders never keep values from a
 * previous row.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.data.TradeData;

public class TradeAdapter extends MXRecyclerAdapter<TradeData> {

    public TradeAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        return new TradeHolder(LayoutInflater.from(activity).inflate(R.layout.item_trade, viewGroup, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        TradeHolder tradeHolder = (TradeHolder) holder;
        TradeData data = getItem(position);

        tradeHolder.tvPayType.setText(data.getPayTypeText());
        tradeHolder.tvCreateTime.setText(data.getCreateTime());
        // Type 1 shows the amount as is and any other type gets a minus sign; for example income
        // 12.50 shows "¥12.50" for type 1 and "-¥12.50" for type 2. The colour follows the same
        // test.
        tradeHolder.tvAmount.setText(String.format("%s¥%s", (data.getType() == 1 ? "" : "-"), data.getIncomeAmount()));
        tradeHolder.tvAmount.setTextColor(activity.getResources().getColor(data.getType() == 1 ? R.color.color_text6 : R.color.mx_not_pay));
        tradeHolder.tvPayStatus.setText(data.getPayStatusText());
        // The module code is looked up in CashierPool with an empty-string default, and the result
        // is cast to CharSequence.
        tradeHolder.tvType.setText((CharSequence) CashierPool.get(data.getModule(), ""));
        // Builds the tag line: a nonzero posType adds "[posTypeText]" and type 2 adds the refund
        // tag "[退款]". Both together give, for example, "[X][退款]", and neither leaves other null.
        String other = null;
        if (data.getPosType() != 0) {
            other = ("[" + data.getPosTypeText() + "]");
        }
        if (data.getType() == 2) {
            if (other == null) {
                other = "[退款]";
            } else {
                other = other + "[退款]";
            }
        }

        // GONE collapses the tag's space when there is nothing to show. VISIBLE is set explicitly
        // because a reused holder may have been hidden by an earlier row.
        if (other == null) {
            tradeHolder.tvOther.setVisibility(View.GONE);
        } else {
            tradeHolder.tvOther.setText(other);
            tradeHolder.tvOther.setVisibility(View.VISIBLE);
        }

        // A switch on a String needs a non-null payStatus, because null throws
        // NullPointerException.
        switch (data.getPayStatus()) {
            case "REFUND_FAIL":
            case "OPERATE_FAIL":
            case "PAYERROR":
                tradeHolder.tvPayStatus.setTextColor(ContextCompat.getColor(activity,R.color.mx_not_pay));
                break;
            case "REFUND_SUCCESS":
            case "OPERATE_SUCCESS":
            case "SUCCESS":
            case "REVOKED_SUCCESS":
                tradeHolder.tvPayStatus.setTextColor(ContextCompat.getColor(activity,R.color.mx_pay_success));
                break;
            case "CLOSED":
            case "NOTPAY":
                tradeHolder.tvPayStatus.setTextColor(ContextCompat.getColor(activity,R.color.mx_close));
                break;
            case "REFUND":
            case "USERPAYING":
            case "REVOKED":
                tradeHolder.tvPayStatus.setTextColor(ContextCompat.getColor(activity,R.color.mx_revoked));
                break;
            // Any status code not listed gets the same colour as CLOSED and NOTPAY.
            default:
                tradeHolder.tvPayStatus.setTextColor(ContextCompat.getColor(activity,R.color.mx_close));
                break;
        }

        // The icon is drawn above the pay-type text, in the top slot.
        switch (data.getPayType()) {
            case "wx_pay":
                tradeHolder.tvPayType.setCompoundDrawablesWithIntrinsicBounds(null,activity.getResources().getDrawable(R.mipmap.statement_wechat_pay_icon),null,null);
                break;
            case "ali_pay":
                tradeHolder.tvPayType.setCompoundDrawablesWithIntrinsicBounds(null,activity.getResources().getDrawable(R.mipmap.statement_alipay_icon),null,null);
                break;
            case "union_offline":
                tradeHolder.tvPayType.setCompoundDrawablesWithIntrinsicBounds(null,activity.getResources().getDrawable(R.mipmap.statement_unionpay_icon),null,null);
                break;
            case "union_online":
                tradeHolder.tvPayType.setCompoundDrawablesWithIntrinsicBounds(null,activity.getResources().getDrawable(R.mipmap.statement_quickpass_icon),null,null);
                break;
            case "union_qrcode":
                tradeHolder.tvPayType.setCompoundDrawablesWithIntrinsicBounds(null,activity.getResources().getDrawable(R.mipmap.statement_unionpay_scan_icon),null,null);
                break;
            case "member_wallet":
                tradeHolder.tvPayType.setCompoundDrawablesWithIntrinsicBounds(null,activity.getResources().getDrawable(R.mipmap.statement_vip_wallet_icon),null,null);
                break;
            case "cash":
                tradeHolder.tvPayType.setCompoundDrawablesWithIntrinsicBounds(null,activity.getResources().getDrawable(R.mipmap.statement_cash_icon),null,null);
                break;
            // Unknown pay types clear all four drawables, so a reused holder drops the previous
            // row's icon.
            default:
                tradeHolder.tvPayType.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                break;

        }

    }


    private class TradeHolder extends BrilezoRecyclerHolder {

        @MXBindView(R.id.tvAmount)
        TextView tvAmount;
        @MXBindView(R.id.tvCreateTime)
        TextView tvCreateTime;
        @MXBindView(R.id.tvType)
        TextView tvType;
        @MXBindView(R.id.tvOther)
        TextView tvOther;
        @MXBindView(R.id.tvPayType)
        TextView tvPayType;
        @MXBindView(R.id.tvPayStatus)
        TextView tvPayStatus;

        TradeHolder(View itemView) {
            super(itemView);
        }
    }


}
