/*
 * Renders member balance records from WalletRecordData into item_member_balance rows: source type,
 * creation time, an optional shop name, and a signed amount. A record type of 1 is drawn as an
 * increase, with the increase icon, red text and the plus format; any other value is drawn as a
 * decline. Holders are recycled across records, so both branches of each check set the views they
 * touch.
 */
package io.ixdenor.pos.cashier.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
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
import io.ixdenor.pos.cashier.data.WalletRecordData;

public class WalletAdapter extends MXRecyclerAdapter<WalletRecordData> {
    private Activity activity;

    public WalletAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Returns 0 for positions below getItemCount() and 1 otherwise; onCreateViewHolder ignores
     * viewType, so every row gets the same holder and layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < getItemCount()) {
            return 0;
        } else {
            return 1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WalletHolder(LayoutInflater.from(activity).inflate(R.layout.item_member_balance, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        WalletRecordData data = getItem(position);
        WalletHolder holder1 = (WalletHolder) holder;
        holder1.tvType.setText(data.getFromTypeText());
        holder1.tvCreateTime.setText(data.getCreateTime());
        // A null or empty shop name hides the shop view; the else branch makes it visible again
        // for holders that hid it earlier.
        if (data.getShopName() == null || data.getShopName().isEmpty()) {
            holder1.tvShop.setVisibility(View.GONE);
        } else {
            holder1.tvShop.setVisibility(View.VISIBLE);
            holder1.tvShop.setText(data.getShopName());
        }
        if (data.getRecordType() == 1) {
            holder1.imgType.setImageResource(R.mipmap.vip_own_balance_increase_icon);
            holder1.tvAmount.setTextColor(ContextCompat.getColor(activity, R.color.mx_color_red));
            // The shown amount is base cash plus gift cash, e.g. 10.00 + 2.50 gives 12.50,
            // formatted by bigDecimal2String_2 and placed in the plus pattern; a null in either
            // part throws NullPointerException.
            holder1.tvAmount.setText(String.format(activity.getString(R.string.format_rmb_plus),
                    MXUtilsBigDecimal.bigDecimal2String_2(data.getBaseCash().add(data.getGitfCash()))));
        } else {
            holder1.tvAmount.setTextColor(ContextCompat.getColor(activity, R.color.color_text6));
            holder1.imgType.setImageResource(R.mipmap.vip_own_balance_declines_icon);
            holder1.tvAmount.setText(String.format(activity.getString(R.string.format_rmb_minus),
                    MXUtilsBigDecimal.bigDecimal2String_2(data.getBaseCash().add(data.getGitfCash()))));
        }
    }

    private class WalletHolder extends BrilezoRecyclerHolder {
        @MXBindView(R.id.tvCreateTime)
        TextView tvCreateTime;
        @MXBindView(R.id.tvType)
        TextView tvType;
        @MXBindView(R.id.tvAmount)
        TextView tvAmount;
        @MXBindView(R.id.tvShop)
        TextView tvShop;
        @MXBindView(R.id.imgType)
        ImageView imgType;

        WalletHolder(View view) {
            super(view);
        }
    }
}
