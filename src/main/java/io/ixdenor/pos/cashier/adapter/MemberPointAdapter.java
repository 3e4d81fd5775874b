/*
 * Shows a member's point records as list rows with a direction icon, source text, optional shop
 * name, amount and time. onCreateViewHolder inflates item_member_point into a MemberPointHolder.
 * onBindViewHolder fills it from the MemberPointData at the position, choosing icon and amount
 * colour by record type.
 */
package io.ixdenor.pos.cashier.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.MemberPointData;

public class MemberPointAdapter extends MXRecyclerAdapter<MemberPointData> {

    public MemberPointAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the list map to type 0 and others to 1; the same holder and layout are
        // used for both.
        if (position < getItemCount())
            return 0;

        return 1;
    }

    @Override
    public
    @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberPointHolder(LayoutInflater.from(activity).inflate(R.layout.item_member_point, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MemberPointData memberPointData = getItem(position);
        MemberPointHolder memberPointHolder = (MemberPointHolder) holder;
        memberPointHolder.tvAmount.setText(memberPointData.getPoint_record());
        memberPointHolder.tvTitle.setText(memberPointData.getFrom_type_text());

        // A shop name is shown only when it is non-null and non-empty; otherwise the view is GONE
        // so it takes no space. Because visibility is set in both branches, recycled rows are
        // reset.
        if (memberPointData.getShopName() != null && !memberPointData.getShopName().isEmpty()) {
            memberPointHolder.tvShop.setVisibility(View.VISIBLE);
            memberPointHolder.tvShop.setText(memberPointData.getShopName());
        } else {
            memberPointHolder.tvShop.setVisibility(View.GONE);
        }

        memberPointHolder.tvCreateTime.setText(memberPointData.getCreateTime());

        // Record type 1 is income, shown with the increase icon and a red amount. Any other value
        // is shown as a deduction, with the reduction icon and the text6 colour.
        if (memberPointData.getRecordType() == 1) { // 1收入
            memberPointHolder.ivType.setImageResource(R.mipmap.vip_own_integral_increase_icon);
            memberPointHolder.tvAmount.setTextColor(ContextCompat.getColor(activity, R.color.mx_color_red));
        } else {
            memberPointHolder.tvAmount.setTextColor(ContextCompat.getColor(activity, R.color.color_text6));
            memberPointHolder.ivType.setImageResource(R.mipmap.vip_own_integral_reduction_icon);
        }

    }

    /**
     * Row view holder whose fields are injected from the ids in their MXBindView annotations.
     */
    private class MemberPointHolder extends MXRecyclerAdapter<MemberPointData>.BrilezoRecyclerHolder {

        @MXBindView(R.id.ivType)
        ImageView ivType;
        @MXBindView(R.id.tvTitle)
        TextView tvTitle;
        @MXBindView(R.id.tvShop)
        TextView tvShop;
        @MXBindView(R.id.tvAmount)
        TextView tvAmount;
        @MXBindView(R.id.tvCreateTime)
        TextView tvCreateTime;

        MemberPointHolder(View itemView) {
            super(itemView);
        }
    }
}
