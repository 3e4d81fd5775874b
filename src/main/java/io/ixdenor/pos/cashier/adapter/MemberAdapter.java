/*
 * Shows members as list rows with avatar, nickname, activation badge, phone, balance and points.
 * onCreateViewHolder inflates item_member into a MemberHolder with annotation-injected views.
 * onBindViewHolder copies one MemberData into it, picking badge colours from the activation status
 * and loading the avatar through Glide.
 */
package io.ixdenor.pos.cashier.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.data.MemberData;

public class MemberAdapter extends MXRecyclerAdapter<MemberData> {

    public MemberAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public
    @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberHolder(LayoutInflater.from(activity).inflate(R.layout.item_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final MemberData data = getItem(position);

        MemberHolder memberHolder = (MemberHolder) holder;
        memberHolder.tvName.setText(data.getNickname());
        memberHolder.tvActivatedStatus.setText(data.getActivatedStatusText());
        // Activated status 1 gets green text on the activated background, and any other value gets
        // red text on the un-activated background. Both branches set colour and background, so
        // recycled rows are fully restyled.
        if (data.getActivatedStatus() == 1) {
            memberHolder.tvActivatedStatus.setTextColor(activity.getResources().getColor(R.color.mx_color_green));
            memberHolder.tvActivatedStatus.setBackground(activity.getResources().getDrawable(R.drawable.pane_background_activated));
        } else {
            memberHolder.tvActivatedStatus.setTextColor(activity.getResources().getColor(R.color.mx_color_red));
            memberHolder.tvActivatedStatus.setBackground(activity.getResources().getDrawable(R.drawable.pane_background_un_activated));
        }

        memberHolder.tvPhone.setText(data.getCellphone());
        // Balance and points are formatted by the frame's BigDecimal helpers and prefixed with
        // their Chinese labels; only the balance carries the ￥ sign.
        memberHolder.tvBalance.setText(String.format("余额￥%s", MXUtilsBigDecimal.bigDecimal2String_2(data.getRemainAmount())));
        memberHolder.tvPoint.setText(String.format("积分%s", MXUtilsBigDecimal.bigDecimal2String_0(data.getRemainPoint())));
        // The avatar is cropped to a circle, and the same default image is shown while it loads
        // and when loading fails.
        GlideApp.with(activity).load(data.getHeadImg()).circleCrop().placeholder(R.mipmap.vip_no_pic).error(R.mipmap.vip_no_pic).into(memberHolder.ivUser);
    }


    private class MemberHolder extends MXRecyclerAdapter<MemberData>.BrilezoRecyclerHolder {

        @MXBindView(R.id.ivUser)
        ImageView ivUser;
        @MXBindView(R.id.tvTitle)
        TextView tvName;
        /**
         * The phone number goes into the view whose id is tvStatus.
         */
        @MXBindView(R.id.tvStatus)
        TextView tvPhone;
        @MXBindView(R.id.tvBalance)
        TextView tvBalance;
        @MXBindView(R.id.tvPoint)
        TextView tvPoint;
        @MXBindView(R.id.tvActivatedStatus)
        TextView tvActivatedStatus;

        MemberHolder(View itemView) {
            super(itemView);
        }
    }
}
