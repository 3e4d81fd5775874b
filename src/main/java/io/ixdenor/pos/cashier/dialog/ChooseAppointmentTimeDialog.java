/*
 * A bottom sheet for picking a reservation slot, with a list of dates and a two-column grid of
 * times. onViewCreated builds both adapters and their click handlers, and initData, which must run
 * after it, fills the dates, preselects the first and sets the time display type. Tapping a date
 * moves the single selection and refills the grid. Tapping a time builds a date-time string,
 * dismisses and passes it to the listener.
 */
package io.ixdenor.pos.cashier.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.DateChooseAdapter;
import io.ixdenor.pos.cashier.adapter.TimeChooseAdapter;
import io.ixdenor.pos.cashier.data.DateData;
import io.ixdenor.pos.cashier.model.ReserveData;
import io.ixdenor.pos.cashier.view.GridItemDecoration;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_choose_appointment_time)
public class ChooseAppointmentTimeDialog extends BottomDialog {
    /**
     * 时间轴
     */
    @MXBindView(R.id.rvDate)
    private RecyclerView rvDate;
    /**
     * 所选日期的可选时间
     */
    @MXBindView(R.id.rvTime)
    private RecyclerView rvTime;

    /**
     * Both adapters are created in onViewCreated and are null before that.
     */
    private DateChooseAdapter dateChooseAdapter;
    private TimeChooseAdapter timeChooseAdapter;

    /**
     * The selected date, kept with its selected flag true. The previous one is cleared on each
     * change, so only one date is highlighted.
     */
    private DateData curDateData;
    private MXDateSelectListener dateSelectListener;

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dateChooseAdapter = new DateChooseAdapter(getActivity());

        rvDate.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvDate.addItemDecoration(new GridItemDecoration(1, 1));
        rvDate.setAdapter(dateChooseAdapter);
        dateChooseAdapter.setOnItemClickListener(v -> {
            DateData dateData = (DateData) v.getTag();

            if (curDateData == null) {
                curDateData = dateData;
            } else {
                // Clear the old flag before switching, or two dates would show as selected.
                curDateData.setSelected(false);
                curDateData = dateData;
            }

            curDateData.setSelected(true);
            dateChooseAdapter.notifyDataSetChanged();

            // A null or empty time list empties the grid instead of keeping the previous date's
            // times.
            if (curDateData.getTime() == null || curDateData.getTime().size() == 0) {
                timeChooseAdapter.clear();
            } else {
                timeChooseAdapter.setDataList(curDateData.getTime());
            }
        });

        timeChooseAdapter = new TimeChooseAdapter(getActivity());

        rvTime.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rvTime.addItemDecoration(new GridItemDecoration(10, 2));
        rvTime.setAdapter(timeChooseAdapter);
        timeChooseAdapter.setOnItemClickListener(v -> {
            // The tag holds the time as an hhmm integer, so 1430 splits into hour 14 and minute
            // 30.
            Integer time = (Integer) v.getTag();
            int minute = time % 100;
            int hour = time / 100;

            String result = null;

            // The show type picks the format. Types 1 and 2 give a single time, 4 a one-hour range
            // and 3 a half-hour range. Any other type leaves result null, and the listener is not
            // called.
            switch (timeChooseAdapter.getShowType()) {
                case 1:
                case 2:
                    result = String.format("%s %02d:%02d", curDateData.getDate(), hour, minute);
                    break;
                case 4:
                    // A start of 930 gives "date 09:30-10:30"; the minute carries over unchanged.
                    result = String.format("%s %02d:%02d-%02d:%02d", curDateData.getDate(), hour, minute, hour + 1, minute);
                    break;
                case 3:
                    // An on-the-hour start ends at half past, and any other minute ends at the
                    // next full hour. So 1400 gives 14:00-14:30, and 1430 gives 14:30-15:00.
                    int nextHour = minute == 0 ? hour : hour + 1;
                    int nextMinute = minute == 0 ? 30 : 0;
                    result = String.format("%s %02d:%02d-%02d:%02d", curDateData.getDate(), hour, minute, nextHour, nextMinute);
                    break;
            }

            // Dismissed before the callback, even when result is null.
            this.dismiss();

            if (this.dateSelectListener != null && result != null) {
                this.dateSelectListener.onSelected(result);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (null != dialog) {
            // Outside taps do not close the sheet.
            dialog.setCanceledOnTouchOutside(false);

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Full screen width and half its height, so a 1920 px tall screen gives 960.
            int dialogWindowWidth = dm.widthPixels;
            int dialogWindowHeight = (int) (dm.heightPixels * 0.5);

            // 设置宽高
            Objects.requireNonNull(dialog.getWindow()).setLayout(dialogWindowWidth, dialogWindowHeight);
        }
    }

    @Override
    @MXBindClick(value = R.id.btnCancel, interval = 1000)
    public void dismiss() {
        super.dismiss();
    }

    public void initData(ReserveData reserveData, MXDateSelectListener dateSelectListener) {
        this.dateSelectListener = dateSelectListener;

        // The first date is selected by default. An empty order-timer list makes get(0) throw.
        curDateData = reserveData.getOrderTimer().get(0);
        curDateData.setSelected(true);
        dateChooseAdapter.setDataList(reserveData.getOrderTimer());

        // Set before the times are loaded, so the click handler formats them with this
        // reservation's type.
        timeChooseAdapter.setShowType(reserveData.getCustomShowType());
        if (curDateData.getTime() == null || curDateData.getTime().size() == 0) {
            timeChooseAdapter.clear();
        } else {
            timeChooseAdapter.setDataList(curDateData.getTime());
        }
    }

    public interface MXDateSelectListener {
        void onSelected(String date);
    }
}
