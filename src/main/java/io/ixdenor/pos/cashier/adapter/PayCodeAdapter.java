/*
 * Lists PayCode entries as checkboxes from item_checkbox, each labelled with the entry's real name
 * and ticked from its selected flag. Binding only reflects the flag; nothing here writes a
 * checkbox change back to the entry.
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

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.model.PayCode;

public class PayCodeAdapter extends MXRecyclerAdapter<PayCode> {

    /**
     * Hides the base field of the same name and holds the same activity given to super, used here
     * to inflate rows.
     */
    private Activity activity;

    public PayCodeAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TradeHolder(LayoutInflater.from(activity).inflate(R.layout.item_checkbox, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TradeHolder tradeHolder = (TradeHolder) holder;
        PayCode data = getItem(position);

        tradeHolder.chb.setText(data.getRealname());
        // Set on every bind so a reused checkbox shows the current entry's state rather than the
        // previous one's.
        tradeHolder.chb.setChecked(data.isSelected());
    }

    private class TradeHolder extends MXRecyclerAdapter<PayCode>.BrilezoRecyclerHolder {

        @MXBindView(R.id.chb)
        CheckBox chb;


        TradeHolder(View view) {
            super(view);
        }
    }

}
