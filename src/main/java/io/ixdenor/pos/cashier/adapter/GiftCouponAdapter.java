/*
 * Lists MemberCouponsData items, each with a title and an editable selection count that plus and
 * minus buttons step up and down. The EditText is the only path into an item's count: button
 * clicks just rewrite its text, and a TextWatcher parses that text and stores it with
 * setSelectCount. Each bind swaps out the previous watcher kept in the EditText's tag, so a
 * recycled row writes only to the item it currently shows.
 */
package io.ixdenor.pos.cashier.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.MemberCouponsData;

public class GiftCouponAdapter extends MXRecyclerAdapter<MemberCouponsData> {
    public GiftCouponAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GiftCouponAdapter.RechargeHolder(LayoutInflater.from(activity).inflate(R.layout.item_gift_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RechargeHolder itemView = (RechargeHolder) holder;
        MemberCouponsData data = getItem(position);
        itemView.tvTitle.setText(data.getTitle());
        itemView.imbPlus.setOnClickListener(v -> {
            // Only the text changes here, and the watcher stores the new value; for example, a
            // count of 2 becomes the text 3, and then 3 is stored. The cursor is then moved to the
            // end of the text.
            itemView.tvCount.setText(String.valueOf(data.getSelectCount() + 1));
            itemView.tvCount.setSelection(itemView.tvCount.length());

        });
        itemView.imbMinus.setOnClickListener(v -> {
            // Stepping stops at zero, so this button never makes the count negative.
            if (data.getSelectCount() > 0) {
                itemView.tvCount.setText(String.valueOf(data.getSelectCount() - 1));
                itemView.tvCount.setSelection(itemView.tvCount.length());
            }

        });
        // A recycled holder still carries the watcher of the item it showed before. Without
        // removing it, edits would also change that older item's count.
        TextWatcher textWatcher = (TextWatcher) itemView.tvCount.getTag();
        if (textWatcher != null) {
            itemView.tvCount.removeTextChangedListener(textWatcher);
        }
        TextWatcher listener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text counts as zero. The minus icon is gray at zero and blue otherwise.
                if (s.length() > 0) {
                    data.setSelectCount(Integer.parseInt(s.toString()));
                } else {
                    data.setSelectCount(0);
                }
                itemView.imbMinus.setImageResource(data.getSelectCount() == 0 ? R.mipmap.miuns_gray_icon : R.mipmap.miuns_blue_icon);
            }
        };
        itemView.tvCount.setTag(listener);
        itemView.tvCount.addTextChangedListener(listener);
        // This runs after the watcher is attached, so the call also triggers afterTextChanged and
        // sets the minus icon for the bound item.
        itemView.tvCount.setText(String.valueOf(data.getSelectCount()));
        itemView.tvCount.setSelection(itemView.tvCount.length());
    }

    private class RechargeHolder extends BrilezoRecyclerHolder {

        @MXBindView(R.id.tvTitle)
        TextView tvTitle;
        @MXBindView(R.id.imbPlus)
        ImageButton imbPlus;
        @MXBindView(R.id.tvCount)
        EditText tvCount;
        @MXBindView(R.id.imbMinus)
        ImageButton imbMinus;

        RechargeHolder(View itemView) {
            super(itemView);
        }
    }
}
