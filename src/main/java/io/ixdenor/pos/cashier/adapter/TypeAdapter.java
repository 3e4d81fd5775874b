/*
 * Shows a list of CloudSpeakerType entries as radio buttons from item_radio, each labelled with
 * the entry's name and checked when the entry reports itself selected. Binding only reads
 * isSelected and nothing in this class changes it, so the checked state follows whatever the
 * caller sets on the items before a refresh.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.model.CloudSpeakerType;

public class TypeAdapter extends MXRecyclerAdapter<CloudSpeakerType> {
    /**
     * Holds the same activity passed to the base constructor and hides the inherited field of that
     * name; onCreateViewHolder reads this copy.
     */
    private Activity activity;

    public TypeAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TradeHolder(LayoutInflater.from(activity).inflate(R.layout.item_radio, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TradeHolder holder1 = (TradeHolder) holder;
        CloudSpeakerType tradeData = getItem(position);
        holder1.rb.setText(tradeData.getName());
        holder1.rb.setChecked(tradeData.isSelected());
    }

    private class TradeHolder extends BrilezoRecyclerHolder {
        @MXBindView(R.id.rb)
        RadioButton rb;

        TradeHolder(View view) {
            super(view);
        }
    }
}
