/*
 * Shows extra form fields as single "name：value" lines. One of two row layouts is chosen when the
 * adapter is built. Rows whose value is empty are hidden rather than removed, so the list's item
 * count and positions stay the same as the data.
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
import io.ixdenor.pos.cashier.model.ExtendFormData;

public class ExtendFormAdapter extends MXRecyclerAdapter<ExtendFormData> {


    /**
     * Selects the row layout for every row: 1 uses item_extend_form2, and any other value,
     * including 0, uses item_extend_form.
     */
    private int type;

    public ExtendFormAdapter(Activity activity, int type) {
        super(activity);
        this.type = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Because default is placed just above case 0, an unknown type falls through to the first
        // layout instead of leaving the method without a holder.
        switch (type) {
            default:
            case 0:
                return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_extend_form, parent, false));
            case 1:
                return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_extend_form2, parent, false));

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Holder viewHolder = (Holder) holder;
        ExtendFormData data = getItem(position);
        // A field named "Color" with the value "Red" is shown as "Color：Red".
        viewHolder.tvContent.setText(String.format("%s：%s", data.getName(), data.getValue()));
        // The value must not be null, because isEmpty is called on it directly. Both branches set
        // a visibility, so a recycled row that was hidden becomes visible again when it shows a
        // non-empty value.
        if (data.getValue().isEmpty()) {
            viewHolder.itemView.setVisibility(View.GONE);
        } else {
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }
    }


    private class Holder extends BrilezoRecyclerHolder {

        @MXBindView(R.id.tvContent)
        TextView tvContent;

        Holder(View itemView) {
            super(itemView);
        }
    }
}
