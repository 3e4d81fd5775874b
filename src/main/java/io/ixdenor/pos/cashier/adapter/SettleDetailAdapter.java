/*
 * Shows a list of SettleAccount groups, each row holding a title and a nested RecyclerView of that
 * account's entries. Binding a row gives the account's item list to a new SettleDetailChildAdapter
 * with a vertical LinearLayoutManager. The outer adapter therefore creates and replaces the inner
 * adapter on every bind, and the inner list's data is always whatever getItem() of the bound
 * account returns.
 */
package io.ixdenor.pos.cashier.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.model.SettleAccount;

public class SettleDetailAdapter extends MXRecyclerAdapter<SettleAccount> {
    /**
     * Kept so that inflation and the nested adapter and layout manager all use the same Activity
     * context.
     */
    private Activity activity;

    public SettleDetailAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new WalletHolder(LayoutInflater.from(activity).inflate(R.layout.item_settle_detail, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Each bind builds a fresh child adapter and layout manager; when getItem() is null the
        // child list is cleared.
        SettleAccount data = getItem(position);
        // The cast holds because onCreateViewHolder only ever creates WalletHolder instances.
        WalletHolder walletHolder = (WalletHolder) holder;
        walletHolder.tvTitle.setText(data.getTitle());
        if (data.getItem() != null) {
            SettleDetailChildAdapter adapter = new SettleDetailChildAdapter(activity);
            walletHolder.rvSettleChild.setLayoutManager(new LinearLayoutManager(activity));
            walletHolder.rvSettleChild.setAdapter(adapter);
            // Nested scrolling is switched off so the inner list does not take scroll gestures
            // from the outer list.
            walletHolder.rvSettleChild.setNestedScrollingEnabled(false);
            adapter.setDataList(data.getItem());
        } else {
            walletHolder.rvSettleChild.setAdapter(null);
        }
    }

    private class WalletHolder extends MXRecyclerAdapter<SettleAccount>.BrilezoRecyclerHolder {
        @MXBindView(R.id.tvTitle)
        TextView tvTitle;
        @MXBindView(R.id.rvSettleChild)
        RecyclerView rvSettleChild;

        WalletHolder(View view) {
            super(view);
        }
    }
}
