/*
 * Shows fuel product names as selectable pill-shaped labels. A selected product gets a blue
 * background with white text, and every other product a white background with color_text6 text.
 * The adapter only reads each item's selected flag; changing the selection and refreshing the list
 * is left to whoever owns the data.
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
import io.ixdenor.pos.cashier.model.GasData;

/**
 * @Describe 加油品名适配器
 */
public class GasNameAdapter extends MXRecyclerAdapter<GasData> {

    public GasNameAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Returns 0 for every position inside the data; for example, with 3 products, positions 0 to 2
     * all give 0. The type is not used when creating holders, so every row uses item_gas_name.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < getItemCount()) {
            return 0;
        }
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberPointHolder(LayoutInflater.from(activity).inflate(R.layout.item_gas_name, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MemberPointHolder memberPointHolder = (MemberPointHolder) holder;

        GasData data = getItem(position);
        memberPointHolder.tvName.setText(data.getProductName());
        // The background and the text color are set in both branches, so a recycled label never
        // shows another product's selection style.
        if (data.isSelected()) {
            memberPointHolder.tvName.setBackground(activity.getResources().getDrawable(R.drawable.pane_background_blue_40));
            memberPointHolder.tvName.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            memberPointHolder.tvName.setBackground(activity.getResources().getDrawable(R.drawable.pane_background_corners_white_40));
            memberPointHolder.tvName.setTextColor(activity.getResources().getColor(R.color.color_text6));
        }
    }

    private class MemberPointHolder extends MXRecyclerAdapter<GasData>.BrilezoRecyclerHolder {

        @MXBindView(R.id.tvName)
        TextView tvName;

        MemberPointHolder(View itemView) {
            super(itemView);
        }
    }
}
