/*
 * Shows WxCardData entries in a RecyclerView, one row per entry, inflated from item_card_choose
 * and filled with the entry's title only.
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
import io.ixdenor.pos.cashier.data.WxCardData;

public class CardChooseAdapter extends MXRecyclerAdapter<WxCardData> {

    public CardChooseAdapter(Activity context) {
        super(context);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating against the parent without attaching it gives the row RecyclerView layout
        // params, and RecyclerView attaches the row itself when it adds the holder.
        return new CaHolder(LayoutInflater.from(activity).inflate(R.layout.item_card_choose, parent, false));
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CaHolder caHolder = (CaHolder) holder;
        WxCardData data = getItem(position);
        // Binding sets only the title text, so this is the only per-entry state a recycled row
        // carries from one entry to the next.
        caHolder.tvTitle.setText(data.getTitle());
    }

    public class CaHolder extends BrilezoRecyclerHolder {
        @MXBindView(R.id.tvTitle)
        TextView tvTitle;

        CaHolder(View view) {
            super(view);
        }
    }
}
