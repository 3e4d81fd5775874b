/*
 * Shows a list of trade records, apparently the unpaid ones going by its name, using the same
 * item_trade layout and the same binding rules as TradeAdapter. Each bind fills in the pay type
 * text and icon, the time, the signed amount with its colour, and the status text with its colour.
 * It also fills in the CashierPool module label and an optional tag line. Nothing here filters
 * records, so the list shows whatever items it is given.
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

public class TradeNotPayAdapter extends MXRecyclerAdapter<TradeData> {


    public TradeNotPayAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflates the shared item_trade row into this adapter's own nested holder type.
        return new TradeNotPayAdapter.TradeHolder(LayoutInflater.from(activity).inflate(R.layout.item_trade, viewGroup, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        TradeNotPayAdapter.TradeHolder tradeHolder = (TradeNotPayAdapter.TradeHolder) holder;
        TradeData data = getItem(position);

        tradeHolder.tvPayType.setText(data.getPayTypeText());
        tradeHolder.tvCreateTime.setText(data.getCreateTime());
        // The sign comes from type: 1 means no sign and anything else means "-", so type 2 with
        // income 8 shows "-¥8". The colour uses the same check.
        tradeHolder.tvAmount.setText(String.format("%s¥%s", (data.getType() == 1 ? "" : "-"), data.getIncomeAmount()));
        tradeHolder.tvAmount.setTextColor(activity.getResources().getColor(data.getType() == 1 ? R.color.color_text6 : R.color.mx_not_pay));
        tradeHolder.tvPayStatus.setText(data.getPayStatusText());
        // Looks up the module label in CashierPool, falling back to "" when no entry exists.
        tradeHolder.tvType.setText((CharSequence) CashierPool.get(data.getModule(), ""));
        // The tag stays null unless posType is nonzero, which adds "[posTypeText]", or type is 2,
        // which adds "[退款]". When both apply the refund tag is appended after the pos tag.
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

        // The tag view is hidden with GONE when empty and made VISIBLE again otherwise, so
        // recycled rows do not keep an old visibility.
        if (other == null) {
            tradeHolder.tvOther.setVisibility(View.GONE);
        } else {
            tradeHolder.tvOther.setText(other);
            tradeHolder.tvOther.setVisibility(View.VISIBLE);
        }

        // payStatus must not be null, because a String switch on null throws NullPointerException.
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
            // REFUND, USERPAYING and REVOKED share the revoked colour.
            case "REFUND":
            case "USERPAYING":
            case "REVOKED":
                tradeHolder.tvPayStatus.setTextColor(ContextCompat.getColor(activity,R.color.mx_revoked));
                break;
            // Unlisted status codes fall back to the closed colour.
            default:
                tradeHolder.tvPayStatus.setTextColor(ContextCompat.getColor(activity,R.color.mx_close));
                break;
        }

        // The pay-type icon sits above its label, and payType must also be non-null for this
        // String switch.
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
            // Clears the drawables for any other pay type, so a recycled row loses an icon set by
            // an earlier row.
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
