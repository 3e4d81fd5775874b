/*
 * Shows each member level as a single-line list row holding the level name. It inflates
 * item_member_level into a TradeHolder and sets its one text view from the MemberLevelData at the
 * position.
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
import io.ixdenor.pos.cashier.model.MemberLevelData;

public class MemberLevelChooseAdapter extends MXRecyclerAdapter<MemberLevelData> {

    public MemberLevelChooseAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public
    @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TradeHolder(LayoutInflater.from(activity).inflate(R.layout.item_member_level, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TradeHolder tradeHolder = (TradeHolder) holder;
        final MemberLevelData data = getItem(position);

        // Only the level name is bound; this adapter sets no click handling on the row.
        tradeHolder.tvName.setText(data.getLevelName());
    }

    private class TradeHolder extends MXRecyclerAdapter<MemberLevelData>.BrilezoRecyclerHolder {

        /**
         * The level name goes into the view whose id is tvTitle.
         */
        @MXBindView(R.id.tvTitle)
        TextView tvName;

        TradeHolder(View itemView) {
            super(itemView);
        }
    }
}
