/*
 * Shows a list of MemberCouponsData items as rows of the item_gift_card layout, with one title per
 * row. onCreateViewHolder inflates the row and wraps it in MemberCardHolder. onBindViewHolder then
 * fills that holder's title view from the item at the given position, after the base class has run
 * its own bind.
 */
package io.ixdenor.pos.cashier.adapter;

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
import io.ixdenor.pos.cashier.data.MemberCouponsData;

public class GiftCardAdapter extends MXRecyclerAdapter<MemberCouponsData> {
    public GiftCardAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GiftCardAdapter.MemberCardHolder(LayoutInflater.from(activity).inflate(R.layout.item_gift_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast holds because every holder here is created by onCreateViewHolder as a
        // MemberCardHolder.
        MemberCardHolder itemView = (MemberCardHolder) holder;
        MemberCouponsData data = getItem(position);
        itemView.tvName.setText(data.getTitle());
    }

    private class MemberCardHolder extends BrilezoRecyclerHolder {

        @MXBindView(R.id.tvTitle)
        TextView tvName;

        MemberCardHolder(View itemView) {
            super(itemView);
        }
    }
}
