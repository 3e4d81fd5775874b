/*
 * Shows verification records of member coupons, one MemberCouponsData per item_verify_record row
 * with title, member nickname, cellphone and use time. onCreateViewHolder inflates a
 * MemberCardHolder whose views are bound by id, and onBindViewHolder writes the four texts.
 */
package io.ixdenor.pos.cashier.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsDateTime;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.MemberCouponsData;

public class VerifyRecordAdapter extends MXRecyclerAdapter<MemberCouponsData> {
    public VerifyRecordAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberCardHolder(LayoutInflater.from(activity).inflate(R.layout.item_verify_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MemberCouponsData data = getItem(position);
        MemberCardHolder holder1 = (MemberCardHolder) holder;
        holder1.tvName.setText(data.getTitle());
        holder1.tvUsername.setText(data.getMemberNickname());
        holder1.tvPhone.setText(data.getMemberCellphone());
        // The use time is taken as seconds and multiplied by 1000 into milliseconds before
        // formatting with the pattern yyyy-MM-dd HH:mm:ss, e.g. a value of 60 becomes 60000.
        holder1.tvCreateTime.setText(MXUtilsDateTime.date2String(Long.valueOf(data.getCardUseTime()) * 1000, "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Field names differ from the layout ids they bind: the title goes into tvTitle, the nickname
     * into tvShopName and the cellphone into tvStatus.
     */
    private class MemberCardHolder extends BrilezoRecyclerHolder {
        @MXBindView(R.id.tvTitle)
        TextView tvName;
        @MXBindView(R.id.tvShopName)
        TextView tvUsername;
        @MXBindView(R.id.tvStatus)
        TextView tvPhone;
        @MXBindView(R.id.tvCreateTime)
        TextView tvCreateTime;

        MemberCardHolder(View view) {
            super(view);
        }
    }
}
