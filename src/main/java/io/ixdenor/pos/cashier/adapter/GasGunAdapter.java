/*
 * Shows fuel guns as selectable cards. Each card shows the gun name and, below it, the product
 * name joined to the category name. A selected gun gets a blue card with white text, and every
 * other gun a white card with color_text6 text. Selection is read from each item's flag and not
 * changed here.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.model.GunData;

/**
 * @Describe 加油枪适配器
 */
public class GasGunAdapter extends MXRecyclerAdapter<GunData> {

    public GasGunAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Returns 0 whenever the position is below getItemCount. For a list of 5 guns, positions 0 to
     * 4 all give 0, so 1 can come only from a position outside the data. onCreateViewHolder does
     * not use the type.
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
        return new MemberPointHolder(LayoutInflater.from(activity).inflate(R.layout.item_gas_gun, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MemberPointHolder memberPointHolder = (MemberPointHolder) holder;

        GunData data = getItem(position);
        // Both branches set the background and both text colors, so a recycled card loses any
        // highlight it had for a different gun.
        if (data.isSelected()) {
            memberPointHolder.clBg.setBackground(activity.getResources().getDrawable(R.drawable.pane_background_blue_corners));
            memberPointHolder.tvGunName.setTextColor(activity.getResources().getColor(R.color.white));
            memberPointHolder.tvProductName.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            memberPointHolder.clBg.setBackground(activity.getResources().getDrawable(R.drawable.pane_background_corners_white));
            memberPointHolder.tvGunName.setTextColor(activity.getResources().getColor(R.color.color_text6));
            memberPointHolder.tvProductName.setTextColor(activity.getResources().getColor(R.color.color_text6));
        }

        memberPointHolder.tvGunName.setText(data.getGunName());

        // The two names are joined without a separator, so product "P" with category "C" shows as
        // "PC".
        memberPointHolder.tvProductName.setText(data.getProductName() + data.getCategoryName());
    }

    private class MemberPointHolder extends MXRecyclerAdapter<GunData>.BrilezoRecyclerHolder {

        @MXBindView(R.id.clBg)
        ConstraintLayout clBg;
        @MXBindView(R.id.tvGunName)
        TextView tvGunName;
        @MXBindView(R.id.tvProductName)
        TextView tvProductName;

        MemberPointHolder(View itemView) {
            super(itemView);
        }
    }
}
