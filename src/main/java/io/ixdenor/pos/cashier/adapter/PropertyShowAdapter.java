/*
 * Shows each property as a title followed by its values joined with commas on one line.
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
import io.ixdenor.pos.cashier.data.PropertyData;

public class PropertyShowAdapter extends MXRecyclerAdapter<PropertyData> {

    public PropertyShowAdapter(Activity activity) {
        super(activity);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CaHolder(LayoutInflater.from(activity).inflate(R.layout.item_spec_show, viewGroup, false));
    }

    public class CaHolder extends BrilezoRecyclerHolder {
        @MXBindView(R.id.tvTitle)
        TextView tvTitle;
        @MXBindView(R.id.tvValue)
        TextView tvValue;

        CaHolder(View view) {
            super(view);
        }
    }


    @Override
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final CaHolder caHolder = (CaHolder) holder;
        PropertyData propertyData = getItem(position);

        caHolder.tvTitle.setText(propertyData.getName());

        // Joins the values with commas. For example, ["Red", "Blue"] gives "Red,Blue".
        StringBuilder sb = new StringBuilder();
        for (String name : propertyData.getValue()) {
            sb.append(name);
            sb.append(",");
        }
        // Drops the trailing comma. An empty value list leaves an empty string, and the check
        // skips the delete in that case.
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        caHolder.tvValue.setText(sb.toString());
    }
}
