/*
 * Shows a start and an end date-time as text, lets a caller-supplied listener pick each value, and
 * returns the pair on confirm only when start is strictly earlier than end. setStartAndEndCalendar
 * must run before any click handler, because it creates both calendars, stores the listener and
 * fills both labels. The pick handlers hand the live calendars to the listener. New values come
 * back through updateStartTime and updateEndTime, which rewrite a calendar and its label together.
 * Cancel drops the listener, so this instance sends no more callbacks until setStartAndEndCalendar
 * runs again.
 */
package io.ixdenor.pos.cashier.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsDateTime;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;

import java.util.Calendar;
import java.util.Objects;

@MXInjectLayout(R.layout.dialog_datetime_range)
public class DateTimeRangeDialog extends CenterDialog {
    /**
     * Both calendars are created in setStartAndEndCalendar and stay null until then. The pick
     * callbacks and getEndCalendar expose these same instances, not copies.
     */
    private Calendar startCalendar;

    private Calendar endCalendar;

    private DateSetListener dateSetListener;

    @MXBindView(R.id.tvStartTime)
    private TextView tvStartTime;

    @MXBindView(R.id.tvEndTime)
    private TextView tvEndTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Blocks closing by an outside tap and sizes the window to 90% of the screen width and the
        // dip200 dimension in height. getDimension already returns pixels, so the cast only drops
        // the fraction. For example, a 1080 px wide screen gives 972 px.
        Dialog dialog = getDialog();
        if (null != dialog) {
            dialog.setCanceledOnTouchOutside(false);

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float dialogHeight = getResources().getDimension(R.dimen.dip200);
            Objects.requireNonNull(dialog.getWindow()).setLayout((int) (metrics.widthPixels * 0.9), (int) dialogHeight);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @MXBindClick(interval = 1000, value = R.id.btnDialogOk)
    public void onOk() {
        // Equal instants are rejected too, so a zero-length range never reaches onConfirm.
        if (startCalendar.after(endCalendar) || startCalendar.equals(endCalendar)) {
            ToastUtil.showToast(getActivity(), "开始时间只能小于结束时间");
            return;
        }
        // Dismiss is requested before the listener runs.
        dismiss();
        if (dateSetListener != null) {
            dateSetListener.onConfirm(startCalendar, endCalendar);
        }
    }

    @MXBindClick(interval = 1000, value = R.id.btnDialogCancel)
    public void onCancel() {
        // Clearing the listener stops any further pick or confirm callbacks from this instance.
        dateSetListener = null;
        dismiss();
    }

    @SuppressLint("SetTextI18n")
    public void setStartAndEndCalendar(long startTime, long endTime, DateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        // A non-positive time keeps the current moment from Calendar.getInstance. For example, a
        // startTime of 0 with a valid endTime yields now as the start.
        if (startTime > 0) {
            startCalendar.setTimeInMillis(startTime);
        }
        if (endTime > 0) {
            endCalendar.setTimeInMillis(endTime);
        }

        // The labels use the 24-hour pattern yyyy-MM-dd HH:mm:ss. The bound TextViews must already
        // exist when this is called.
        tvStartTime.setText("开始时间: " + MXUtilsDateTime.date2String(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"));
        tvEndTime.setText("结束时间: " + MXUtilsDateTime.date2String(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"));
    }

    @MXBindClick(interval = 1000, value = R.id.tvStartTime)
    @SuppressLint("SetTextI18n")
    public void startTime() {
        // The listener receives the live startCalendar. A value sent back through updateStartTime
        // also refreshes the label, while editing this object directly does not.
        if (dateSetListener != null) {
            dateSetListener.onPickStartTime(startCalendar);
        }
    }

    @MXBindClick(interval = 1000, value = R.id.tvEndTime)
    public void tvEndTime() {
        if (dateSetListener != null) {
            dateSetListener.onPickEndTime(endCalendar);
        }
    }


    @SuppressLint("SetTextI18n")
    public void updateStartTime(Calendar calendar) {
        // Only the millisecond value is copied, so later changes to the argument leave
        // startCalendar untouched.
        startCalendar.setTimeInMillis(calendar.getTimeInMillis());
        tvStartTime.setText("开始时间: " + MXUtilsDateTime.date2String(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"));
    }

    @SuppressLint("SetTextI18n")
    public void updateEndTime(Calendar calendar) {
        endCalendar.setTimeInMillis(calendar.getTimeInMillis());
        tvEndTime.setText("结束时间: " + MXUtilsDateTime.date2String(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"));
    }

    public Calendar getEndCalendar() {
        return endCalendar;
    }


    public interface DateSetListener {
        void onConfirm(Calendar startCalendar, Calendar endCalendar);

        void onPickStartTime(Calendar startCalendar);

        void onPickEndTime(Calendar endCalendar);
    }
}
