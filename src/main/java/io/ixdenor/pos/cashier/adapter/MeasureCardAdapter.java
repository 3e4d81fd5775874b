/*
 * Binds a member's count- or day-based cards into list rows showing the title, what is left and
 * the validity period, and sends taps on the row's edit button to the member detail screen.
 * onCreateViewHolder inflates item_measure_card into a TradeHolder whose views are injected by
 * MXBindView. onBindViewHolder fills that holder from the item at the position. The edit button
 * passes the row's position to go2ChangeTimes, which posts it as a context message.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsDateTime;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.data.MeasuredCardData;
import io.ixdenor.pos.cashier.fragment.member.MemberDetailFragment;

public class MeasureCardAdapter extends MXRecyclerAdapter<MeasuredCardData> {

    public MeasureCardAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public
    @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TradeHolder(LayoutInflater.from(activity).inflate(R.layout.item_measure_card, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        TradeHolder tradeHolder = (TradeHolder) holder;
        final MeasuredCardData data = getItem(position);

        tradeHolder.tvTitle.setText(data.getTitle());


        if (data.getIsInfinite() == 1) { // 是无限次
            // Start and expire times are in seconds, which is why they are multiplied by 1000
            // before comparing with the millisecond clock. The result is whole days from the later
            // of start and now until expiry, plus one so the current day counts. Example: with a
            // future start of 0 and an expiry of 172800, 172800/86400 + 1 gives 3 days.
            long day;
            // 判断是否已经过开始时间
            if (data.getStartTime() * 1000L > System.currentTimeMillis()) {
                // 开始时间大于当前时间
                day = (data.getExpireTime() - data.getStartTime()) / 86400 + 1;
            } else {
                // 开始时间小于当前时间
                day = (data.getExpireTime() - (System.currentTimeMillis() / 1000)) / 86400 + 1;
            }
            tradeHolder.tvCount.setText(day + "天");
            tradeHolder.btnEditCount.setText(R.string.change_days);
        } else {
            // Counted cards show the remaining times followed by the card's own unit string, and
            // the button offers to change times instead of days.
            tradeHolder.btnEditCount.setText(R.string.change_times);
            tradeHolder.tvCount.setText(data.getRetainTimes() + data.getUnit());
        }


        // Both ends of the period are converted from seconds to milliseconds and rendered as
        // yyyy-MM-dd, joined into one two-line label.
        tradeHolder.tvTime.setText("有效期\n" + MXUtilsDateTime.date2String(data.getStartTime() * 1000L, "yyyy-MM-dd") + "至" + MXUtilsDateTime.date2String(data.getExpireTime() * 1000L, "yyyy-MM-dd"));
        // 修改次数、天数
        tradeHolder.btnEditCount.setOnClickListener(view -> go2ChangeTimes(position));
    }

    /**
     * Runs with the position captured when the row was bound. The annotation gates it on the
     * member_card_times_modify permission. The "index" key tells MemberDetailFragment which card
     * to change, and message code 16 is addressed to that fragment by class name.
     */
    @MXCheckPermission("member_card_times_modify")
    private void go2ChangeTimes(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        MXActivityManagers.getCurrentManager().sendContextMessage(
                16, bundle, MemberDetailFragment.class.getName());
    }

    /**
     * Row view holder; each field is filled from the id named in its MXBindView annotation.
     */
    private class TradeHolder extends MXRecyclerAdapter<MeasuredCardData>.BrilezoRecyclerHolder {

        @MXBindView(R.id.tvTitle)
        TextView tvTitle;
        @MXBindView(R.id.tvTime)
        TextView tvTime;
        @MXBindView(R.id.tvCount)
        TextView tvCount;
        @MXBindView(R.id.btnEditCount)
        Button btnEditCount;

        TradeHolder(View itemView) {
            super(itemView);
        }
    }
}
