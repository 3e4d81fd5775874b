/*
 * Shows a read-only summary of specifications, one row per SpecData with its name and its values
 * joined by commas.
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
import io.ixdenor.pos.cashier.adapter.adapterInterface.CateChooseListener;
import io.ixdenor.pos.cashier.data.SpecData;

public class SpecShowAdapter extends MXRecyclerAdapter<SpecData> {
    private CateChooseListener cateChooseListener;

    public SpecShowAdapter(Activity activity) {
        super(activity);

    }

    public void setCateChooseListener(CateChooseListener cateChooseListener) {
        this.cateChooseListener = cateChooseListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CaHolder(LayoutInflater.from(activity).inflate(R.layout.item_spec_show, viewGroup, false));

    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CaHolder caHolder = (CaHolder) holder;
        SpecData data = getItem(position);
        caHolder.tvTitle.setText(data.getName());
        // Each value is followed by a comma and the final comma is then cut off. For example,
        // ["Red", "Blue"] first builds "Red,Blue," and ends as "Red,Blue". An empty value list
        // leaves the builder empty, so the text shown is empty.
        StringBuilder tempValue = new StringBuilder();
        for (String item : data.getValue()) {
            tempValue.append(item).append(",");
        }
        if (tempValue.length() > 0) {
            tempValue.delete(tempValue.length() - 1, tempValue.length());
        }
        caHolder.tvValue.setText(tempValue.toString());
    }

    /**
     * Binds tvTitle and tvValue from item_spec_show. It is the only holder type this adapter
     * creates.
     */
    public class CaHolder extends MXRecyclerAdapter<SpecData>.BrilezoRecyclerHolder {

        @MXBindView(R.id.tvTitle)
        TextView tvTitle;
        @MXBindView(R.id.tvValue)
        TextView tvValue;

        CaHolder(View view) {
            super(view);
        }
    }


}
