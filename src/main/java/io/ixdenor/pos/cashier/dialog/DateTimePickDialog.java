/*
 * Bottom-sheet picker that edits one Calendar through wheels for year, month, day, hour, minute
 * and second. onStart builds the item lists and wheel listeners, so it must run before
 * setCalendar, which creates the calendar, fills the wheels through initDate and hides the wheels
 * the pattern does not use. Each wheel listener writes straight into the shared calendar. Month
 * and year changes shrink or grow the day wheel so the chosen day stays valid. OK hands that same
 * calendar to the DateSetListener, and cancel clears the listener before closing.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.weigan.loopview.LoopView;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.utils.MXUtilsDevice;

import io.ixdenor.pos.cashier.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

@MXInjectLayout(R.layout.dialog_datetime_picker)
public class DateTimePickDialog extends BottomDialog {
    @MXBindView(R.id.lvMonth)
    private LoopView lvMonth;
    @MXBindView(R.id.lvDay)
    private LoopView lvDay;
    @MXBindView(R.id.lvYear)
    private LoopView lvYear;
    @MXBindView(R.id.lvHour)
    private LoopView lvHour;
    @MXBindView(R.id.lvMinute)
    private LoopView lvMinute;
    @MXBindView(R.id.lvSec)
    private LoopView lvSec;

    @MXBindView(R.id.tvYear)
    private TextView tvYear;
    @MXBindView(R.id.tvMonth)
    private TextView tvMonth;
    @MXBindView(R.id.tvHour)
    private TextView tvHour;
    @MXBindView(R.id.tvMinute)
    private TextView tvMinute;

    /**
     * Shared by every wheel listener and created only in setCalendar; the same object is passed to
     * the listener, not a copy.
     */
    private Calendar calendar;

    private ArrayList<String> years;
    private ArrayList<String> months;
    private ArrayList<String> days;
    private ArrayList<String> hours;
    /**
     * One 00–59 list serves both the minute and second wheels.
     */
    private ArrayList<String> minOrSec;
    private DateSetListener dateSetListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // The dialog spans the full screen width, with its height taken from the dip220
            // dimension resource.
            int height = (int) getResources().getDimension(R.dimen.dip220);

            Objects.requireNonNull(dialog.getWindow()).setLayout(dm.widthPixels, height);
        }

        years = new ArrayList<>();
        months = new ArrayList<>();
        days = new ArrayList<>();
        hours = new ArrayList<>();
        minOrSec = new ArrayList<>();

        // Years run from 2010 to 2049; wheel index = year - 2010.
        for (int y = 2010; y < 2050; y += 1) {
            years.add(String.valueOf(y));
        }

        // One pass fills every zero-padded list: hours 00–23, months 01–12, days 01–31, minutes
        // and seconds 00–59. Month index 0 is "01", which matches Calendar.MONTH 0 for January, so
        // month indices need no offset.
        for (int i = 0; i < 60; i++) {
            String s = String.format("%02d", i);

            minOrSec.add(s);
            if (i < 24)
                hours.add(s);

            if (i > 0) {
                if (i < 13)
                    months.add(s);
                if (i < 32)
                    days.add(s);
            }
        }

        lvYear.setNotLoop();
        lvYear.setTextSize(14);
        lvMonth.setTextSize(14);
        lvDay.setTextSize(14);
        lvHour.setTextSize(14);
        lvMinute.setTextSize(14);
        lvSec.setTextSize(14);

        // A year change only matters when February (month index 1) is selected. The day wheel
        // becomes 29 or 28 items, and a selection past the end is clamped. Example: 29 Feb (index
        // 28) moved to a non-leap year clamps to index 27, and the calendar day becomes 28. The
        // year is stored afterwards.
        lvYear.setListener(index -> {
            if (lvMonth.getSelectedItem() == 1) {
                int selected = lvDay.getSelectedItem();
                int d = selected;
                if (isLeapYear(Integer.parseInt(years.get(index)))) {
                    lvDay.setItems(days.subList(0, 29));
                    if (d > 28)
                        d = 28;
                } else {
                    lvDay.setItems(days.subList(0, 28));
                    if (d > 27)
                        d = 27;
                }

                lvDay.setCurrentPosition(d);
                if (selected > d) {
                    calendar.set(Calendar.DAY_OF_MONTH, d + 1);
                }
            }
            calendar.set(Calendar.YEAR, Integer.parseInt(years.get(index)));
        });

        // The day wheel is rebuilt with isUpdateCalendar true, which may lower the calendar's day.
        // The wheel index is then stored directly as Calendar.MONTH.
        lvMonth.setListener(index -> {
            initOrUpdateDay(Integer.parseInt(years.get(lvYear.getSelectedItem())), index, true);
            calendar.set(Calendar.MONTH, index);
        });

        // Wheel indices start at 0 while DAY_OF_MONTH starts at 1, hence the + 1.
        lvDay.setListener(index -> calendar.set(Calendar.DAY_OF_MONTH, index + 1));

        lvHour.setListener(index -> {
            calendar.set(Calendar.HOUR_OF_DAY, index);
        });
        lvMinute.setListener(index -> {
            calendar.set(Calendar.MINUTE, index);
        });
        lvSec.setListener(index -> {
            calendar.set(Calendar.SECOND, index);
        });

    }

    @Override
    protected void onShow() {
        super.onShow();

    }

    @MXBindClick(value = R.id.btnOk, interval = 1000)
    public void onOk() {
        // The dialog closes first, then the live calendar is passed on.
        dismiss();
        if (dateSetListener != null) {
            dateSetListener.onConfirm(calendar);
        }
    }

    @MXBindClick(value = 2131361850, interval = 1000)
    public void onCancel() {
        // With the listener cleared, a later onOk on this instance reports nothing until
        // setCalendar supplies a new one.
        dateSetListener = null;
        dismiss();
    }

    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * A time of 0 or less keeps the current time. pattern must not be null, because the switch
     * needs it. A pattern other than the four cases leaves every wheel visible, like the full
     * pattern.
     */
    public void setCalendar(long time, String pattern, DateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;

        calendar = Calendar.getInstance();
        if (time > 0) {
            calendar.setTimeInMillis(time);
        }

        initDate(calendar);

        switch (pattern) {
            case "yyyy-MM-dd HH:mm:ss":
                break;
            // Views are only ever hidden here and never made visible again, so reusing an instance
            // with a wider pattern keeps them hidden.
            case "yyyy-MM-dd HH:mm":
                tvMinute.setVisibility(View.GONE);
                lvSec.setVisibility(View.GONE);
                break;
            case "yyyy-MM-dd":
                tvHour.setVisibility(View.GONE);
                lvHour.setVisibility(View.GONE);
                tvMinute.setVisibility(View.GONE);
                lvMinute.setVisibility(View.GONE);
                lvSec.setVisibility(View.GONE);
                break;
            case "HH:mm":
                tvYear.setVisibility(View.GONE);
                lvYear.setVisibility(View.GONE);
                tvMonth.setVisibility(View.GONE);
                lvMonth.setVisibility(View.GONE);
                lvDay.setVisibility(View.GONE);
                lvSec.setVisibility(View.GONE);

                // The time-only layout uses a fixed 215dp height instead of the dip220 resource
                // used in onStart.
                Dialog dialog = getDialog();
                if (dialog != null) {
                    DisplayMetrics dm = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                    int height = MXUtilsDevice.dip2px(getActivity(), 215);
                    Objects.requireNonNull(dialog.getWindow()).setLayout(dm.widthPixels, height);
                }

                break;
        }

    }

    /**
     * Items must be set before positions, and the day wheel is sized for the calendar's month
     * before its position is set.
     */
    private void initDate(Calendar calendar) {

        lvYear.setItems(years);
        lvMonth.setItems(months);
        lvHour.setItems(hours);
        lvMinute.setItems(minOrSec);
        lvSec.setItems(minOrSec);

        initOrUpdateDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), false);

        // The year position is an offset from the first list entry, e.g. 2024 - 2010 = 14.
        lvYear.setInitPosition(calendar.get(Calendar.YEAR) - Integer.parseInt(years.get(0)));
        lvMonth.setInitPosition(calendar.get(Calendar.MONTH));
        lvDay.setInitPosition(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        lvHour.setInitPosition(calendar.get(Calendar.HOUR_OF_DAY));
        lvMinute.setInitPosition(calendar.get(Calendar.MINUTE));
        lvSec.setInitPosition(calendar.get(Calendar.SECOND));
    }

    /**
     * Moves existing wheels to the calendar's values without resetting the year, month or time
     * items; the day wheel is rebuilt and positioned by initOrUpdateDay.
     */
    private void setDate(Calendar calendar) {

        initOrUpdateDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), false);

        lvYear.setCurrentPosition(calendar.get(Calendar.YEAR) - Integer.parseInt(years.get(0)));
        lvMonth.setCurrentPosition(calendar.get(Calendar.MONTH));
        lvHour.setCurrentPosition(calendar.get(Calendar.HOUR_OF_DAY));
        lvMinute.setCurrentPosition(calendar.get(Calendar.MINUTE));
        lvSec.setCurrentPosition(calendar.get(Calendar.SECOND));
    }

    /**
     * Sizes the day wheel to the month's length. Indices 0, 2, 4, 6, 7, 9 and 11 keep all 31 days,
     * February gets 29 or 28, and the remaining months get 30. d is the previous selection clamped
     * to the new last index.
     */
    private void initOrUpdateDay(int year, int month, boolean isUpdateCalendar) {

        int selected = lvDay.getSelectedItem();
        int d = selected;

        switch (month) {
            case 0:
                lvDay.setItems(days);
                break;
            case 1:
                if (isLeapYear(year)) {
                    lvDay.setItems(days.subList(0, 29));
                    if (d > 28)
                        d = 28;
                } else {
                    lvDay.setItems(days.subList(0, 28));
                    if (d > 27)
                        d = 27;
                }
                break;
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                lvDay.setItems(days);
                break;
            default:
                lvDay.setItems(days.subList(0, 30));
                if (d > 29)
                    d = 29;
                break;
        }

        // When updating, the clamped selection is kept, and the calendar day is lowered only if
        // clamping happened. Example: 31 Jan moved to April gives selected 30 and d 29, so the day
        // becomes 30. Otherwise the position comes from the calendar's own day.
        if (isUpdateCalendar) {
            lvDay.setInitPosition(d);
            lvDay.setCurrentPosition(d);
            if (selected > d) {
                calendar.set(Calendar.DAY_OF_MONTH, d + 1);
            }
        } else {
            lvDay.setInitPosition(calendar.get(Calendar.DAY_OF_MONTH) - 1);
            lvDay.setCurrentPosition(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        }
    }

    public boolean isLeapYear(int year) {
        // Leap years are divisible by 4 but not by 100, unless divisible by 400; 2000 is a leap
        // year, 2100 is not.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    public interface DateSetListener {
        void onConfirm(Calendar calendar);
    }
}
