/*
 * Lists time slots stored as integers encoded as hour*100+minute, and renders each one according
 * to a display mode set with setShowType. Modes 1 and 2 show a single time. Mode 3 shows a
 * half-hour range, and mode 4 shows a one-hour range. showType should be set before the list is
 * bound, because any other value, including the default 0, leaves the row text as inflated.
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
import io.ixdenor.pos.cashier.model.UserInfo;

import java.util.ArrayList;

public class TimeChooseAdapter extends MXRecyclerAdapter<Integer>{

    private ArrayList<UserInfo> selectList = new ArrayList<>();
    private int showType;
    private Activity activity;


    public  TimeChooseAdapter(Activity activity){
        super(activity);
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        return new TimeHolder(LayoutInflater.from(activity).inflate(R.layout.item_time,viewGroup,false));
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // items are encoded as hour * 100 + minute
        int time = getItem(position);


        TimeHolder enrollHolder = (TimeHolder) holder;

        // Splits the encoded value, for example 1430 gives min 30 and hour 14.
        int min = time % 100;
        int hour = time / 100;

        // No default branch exists, so an unknown mode writes nothing and a row keeps the text it
        // already had.
        switch (showType){
            case 1:
            case 2:
                enrollHolder.tvTime.setText(String.format("%02d:%02d",hour,min));
                break;
            case 3:
                int minEnd;
                int hourEnd;
                // Half-hour slot: 900 shows "09:00 - 09:30", while any nonzero minute jumps to the
                // next full hour, so 930 shows "09:30 - 10:00" and 945 shows "09:45 - 10:00".
                if (min == 0){
                    minEnd = 30;
                    hourEnd = hour;
                }else {
                    minEnd = 0;
                    hourEnd = hour + 1;
                }
                enrollHolder.tvTime.setText(String.format("%02d:%02d - %02d:%02d",hour,min,hourEnd,minEnd));
                break;
            case 4:
                // Adds one hour and keeps the minute, for example 1530 shows "15:30 - 16:30" and
                // 2300 shows "23:00 - 24:00", because the hour is not wrapped.
                enrollHolder.tvTime.setText(String.format("%02d:%02d - %02d:%02d",hour,min,hour + 1,min));
                break;
        }

    }

    /**
     * Takes effect on the next bind, so the list has to be refreshed after changing the mode.
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getShowType() {
        return showType;
    }

    private class TimeHolder extends BrilezoRecyclerHolder{
        @MXBindView(R.id.tvTime)
        TextView tvTime;

        TimeHolder(View itemView) {
            super(itemView);
        }
    }



}
