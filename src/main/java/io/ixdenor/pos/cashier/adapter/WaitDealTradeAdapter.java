/*
 * Lists trades waiting to be handled, mixing two kinds of rows in one item_wait_deal_trade layout.
 * Category header rows, for which TradeData.isCate is true, show only a title in tvDate. Trade
 * rows show a pay type icon and text, trade id, income amount, transaction or union trade number,
 * and time. onBindViewHolder first calls initShowType to set which views are visible for the row
 * kind, then fills only that kind's views. Because holders are recycled between both kinds, each
 * bind sets every visibility.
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

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.data.TradeData;

public class WaitDealTradeAdapter extends MXRecyclerAdapter<TradeData> {
    public WaitDealTradeAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TradeHolder(LayoutInflater.from(activity).inflate(R.layout.item_wait_deal_trade, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TradeHolder holder1 = (TradeHolder) holder;
        TradeData tradeData = getItem(position);
        // This must run before the texts are filled, since a holder last used for the other row
        // kind still carries its old visibilities.
        initShowType(holder1, tradeData.isCate());
        // Set for both row kinds, though a header row keeps tvPayType hidden.
        holder1.tvPayType.setText(tradeData.getPayTypeText());

        if (tradeData.isCate()) {
            holder1.tvDate.setText(tradeData.getCateTitle());
        } else {
            // An unmatched pay type shows no icon and the transaction id.
            switch (tradeData.getPayType()) {
                // A switch on a null String throws NullPointerException, so trade rows need a
                // non-null pay type; matching is exact and case-sensitive.
                case "wx_pay":
                    // error(R.color.white) shows a white fill if the icon fails to load.
                    GlideApp.with(activity).load(R.mipmap.statement_wechat_pay_icon).error(R.color.white).into(holder1.itPayType);
                    holder1.tvTransNum.setText(tradeData.getTransactionId());
                    break;
                case "ali_pay":
                    GlideApp.with(activity).load(R.mipmap.statement_alipay_icon).error(R.color.white).into(holder1.itPayType);
                    holder1.tvTransNum.setText(tradeData.getTransactionId());
                    break;
                // Union QR and union offline payments show the union trade number instead of the
                // transaction id; union online keeps the transaction id.
                case "union_qrcode":
                    GlideApp.with(activity).load(R.mipmap.statement_unionpay_scan_icon).error(R.color.white).into(holder1.itPayType);
                    holder1.tvTransNum.setText(tradeData.getUnionTradeNo());
                    break;
                case "union_offline":
                    GlideApp.with(activity).load(R.mipmap.statement_unionpay_icon).error(R.color.white).into(holder1.itPayType);
                    holder1.tvTransNum.setText(tradeData.getUnionTradeNo());
                    break;
                case "union_online":
                    GlideApp.with(activity).load(R.mipmap.statement_quickpass_icon).error(R.color.white).into(holder1.itPayType);
                    holder1.tvTransNum.setText(tradeData.getTransactionId());
                    break;
                default:
                    // Clearing drops any icon a recycled holder loaded for an earlier row.
                    GlideApp.with(activity).clear(holder1.itPayType);
                    holder1.tvTransNum.setText(tradeData.getTransactionId());
                    break;
            }
            // Appending an empty string turns the trade id into text whatever its type.
            holder1.tvTrade.setText(tradeData.getTradeId() + "");
            holder1.tvAmount.setText(MXUtilsBigDecimal.bigDecimal2String_2(tradeData.getIncomeAmount()));
            // Keeps the last eight characters of the creation time, so a value in yyyy-MM-dd
            // HH:mm:ss form shows just HH:mm:ss; a string shorter than eight characters throws
            // StringIndexOutOfBoundsException.
            holder1.tvCreateTime.setText(tradeData.getCreateTime().substring(tradeData.getCreateTime().length() - 8));
        }
    }

    /**
     * Header rows show only tvDate, and trade rows show everything but tvDate; tvStatus stays GONE
     * in both cases.
     */
    private void initShowType(TradeHolder holder, boolean isCate) {
        if (isCate) {
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.itPayType.setVisibility(View.GONE);
            holder.tvPayType.setVisibility(View.GONE);
            holder.tvTrade.setVisibility(View.GONE);
            holder.tvAmount.setVisibility(View.GONE);
            holder.tvTransNum.setVisibility(View.GONE);
            holder.tvCreateTime.setVisibility(View.GONE);
            holder.tvStatus.setVisibility(View.GONE);
        } else {
            holder.tvDate.setVisibility(View.GONE);
            holder.itPayType.setVisibility(View.VISIBLE);
            holder.tvPayType.setVisibility(View.VISIBLE);
            holder.tvTrade.setVisibility(View.VISIBLE);
            holder.tvAmount.setVisibility(View.VISIBLE);
            holder.tvTransNum.setVisibility(View.VISIBLE);
            holder.tvCreateTime.setVisibility(View.VISIBLE);
            holder.tvStatus.setVisibility(View.GONE);
        }
    }

    private class TradeHolder extends BrilezoRecyclerHolder {
        @MXBindView(R.id.itPayType)
        ImageView itPayType;
        @MXBindView(R.id.tvPayType)
        TextView tvPayType;
        @MXBindView(R.id.tvTrade)
        TextView tvTrade;
        @MXBindView(R.id.tvAmount)
        TextView tvAmount;
        @MXBindView(R.id.tvTransNum)
        TextView tvTransNum;
        @MXBindView(R.id.tvCreateTime)
        TextView tvCreateTime;
        @MXBindView(R.id.tvStatus)
        TextView tvStatus;
        @MXBindView(R.id.tvDate)
        TextView tvDate;

        TradeHolder(View view) {
            super(view);
        }
    }
}
