/*
 * Lets the user pick a start and an end date-time on two parallel sets of scroll wheels (year,
 * month, day, hour, minute, second) and returns both as Calendars. onStart builds the option lists
 * and attaches listeners that write each wheel's index straight into startCalendar or endCalendar.
 * setStartAndEndCalendar must run after that, since it creates the two Calendars, fills the wheels
 * from the lists and hides wheels for the chosen format. Changing a year or month rebuilds the
 * matching day wheel through initOrUpdateDay, so the day never exceeds the month's length. onOk
 * passes both Calendars to the DateSetListener only when start is strictly earlier than end.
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
import io.ixdenor.pos.cashier.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

/**
 * Time range selection pop-up window
 */
@MXInjectLayout(R.layout.dialog_time_range_picker)
public class TimeRangePickDialog extends CenterDialog {

    @MXBindView(R.id.lvYear)
    private LoopView lvYear;
    @MXBindView(R.id.lvYearEnd)
    private LoopView lvYearEnd;

    @MXBindView(R.id.lvMonth)
    private LoopView lvMonth;
    @MXBindView(R.id.lvMonthEnd)
    private LoopView lvMonthEnd;

    @MXBindView(R.id.lvDay)
    private LoopView lvDay;
    @MXBindView(R.id.lvDayEnd)
    private LoopView lvDayEnd;

    @MXBindView(R.id.lvHour)
    private LoopView lvHour;
    @MXBindView(R.id.lvHourEnd)
    private LoopView lvHourEnd;

    @MXBindView(R.id.lvMinute)
    private LoopView lvMinute;
    @MXBindView(R.id.lvMinuteEnd)
    private LoopView lvMinuteEnd;

    @MXBindView(R.id.lvSec)
    private LoopView lvSec;
    @MXBindView(R.id.lvSecEnd)
    private LoopView lvSecEnd;

    @MXBindView(R.id.tvYear)
    private TextView tvYear;
    @MXBindView(R.id.tvYearEnd)
    private TextView tvYearEnd;

    @MXBindView(R.id.tvMonth)
    private TextView tvMonth;
    @MXBindView(R.id.tvMonthEnd)
    private TextView tvMonthEnd;

    @MXBindView(R.id.tvHour)
    private TextView tvHour;
    @MXBindView(R.id.tvHourEnd)
    private TextView tvHourEnd;

    @MXBindView(R.id.tvMinute)
    private TextView tvMinute;
    @MXBindView(R.id.tvMinuteEnd)
    private TextView tvMinuteEnd;

    /**
     * Callback given to setStartAndEndCalendar; onCancel clears it, so a cancelled dialog reports
     * no range.
     */
    private DateSetListener dateSetListener;

    /**
     * Option lists shared by the start and end wheels; a wheel's selected index maps back to a
     * value by position, so each list's order must match the Calendar field its listener writes.
     */
    private ArrayList<String> years;
    private ArrayList<String> months;
    private ArrayList<String> days;
    private ArrayList<String> hours;
    private ArrayList<String> minOrSec;

    /**
     * Created in setStartAndEndCalendar and mutated in place by every wheel listener; they stay
     * null until that call, and the listeners and onOk depend on them.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;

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
            // The dialog gets 96% of the screen width and a fixed 280dp height here;
            // setStartAndEndCalendar later resizes it per format.
            Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay().getMetrics(dm);

            int height = MXUtilsDevice.dip2px(getActivity(), 280);
            Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.96), height);
        }

        // New lists are created on every onStart, so a restarted dialog does not collect duplicate
        // entries.
        years = new ArrayList<>();
        months = new ArrayList<>();
        days = new ArrayList<>();
        hours = new ArrayList<>();
        minOrSec = new ArrayList<>();

        // Years 2010 to 2049, 40 entries; a year's wheel index is the year minus 2010, e.g. 2024
        // is index 14.
        for (int i = 2010; i < 2050; i++) {
            years.add(String.valueOf(i));
        }
        // One pass fills all the zero-padded lists: minutes and seconds 00–59 and hours 00–23
        // (index equals value), months 01–12 (index equals the zero-based Calendar.MONTH) and days
        // 01–31 (index equals day minus 1).
        for (int i = 0; i < 60; i++) {
            String str = String.format("%02d", i);
            minOrSec.add(str);
            if (i < 24) {
                hours.add(str);
            }
            if (i > 0) {
                if (i < 13) {
                    months.add(str);
                }
                if (i < 32) {
                    days.add(str);
                }
            }
        }

        // Only the start year wheel gets setNotLoop; every other wheel keeps the LoopView default.
        lvYear.setNotLoop();
        lvYear.setTextSize(14);
        lvMonth.setTextSize(14);
        lvDay.setTextSize(14);
        lvHour.setTextSize(14);
        lvMinute.setTextSize(14);
        lvSec.setTextSize(14);

        lvYearEnd.setTextSize(14);
        lvMonthEnd.setTextSize(14);
        lvDayEnd.setTextSize(14);
        lvHourEnd.setTextSize(14);
        lvMinuteEnd.setTextSize(14);
        lvSecEnd.setTextSize(14);

        // Month index 1 is February, the only month whose length depends on the year, so a year
        // change rebuilds the day wheel only then. Leap years get 29 days and others 28, and an
        // index past the end is clamped: with 29 February (index 28) selected and 2023 chosen, the
        // list shrinks to 28 items, index 27 is reselected and the calendar day becomes 28.
        lvYear.setListener(index -> {

            if (1 == lvMonth.getSelectedItem()) {
                //初始化days
                int selectedDay = lvDay.getSelectedItem();
                int day = selectedDay;
                if (isLeapYear(Integer.parseInt(years.get(index)))) {
                    lvDay.setItems(days.subList(0, 29));
                    if (day > 28) {
                        day = 28;
                    }
                } else {
                    lvDay.setItems(days.subList(0, 28));
                    if (day > 27) {
                        day = 27;
                    }
                }
                //将日数复位并再次选中
                lvDay.setCurrentPosition(day);
                if (selectedDay > day) {
                    startCalendar.set(Calendar.DAY_OF_MONTH, day + 1);
                }
            }
            startCalendar.set(Calendar.YEAR, Integer.parseInt(years.get(index)));
        });
        // Same February handling as the start year wheel, applied to the end day wheel and
        // endCalendar.
        lvYearEnd.setListener(index -> {
            if (1 == lvMonthEnd.getSelectedItem()) {
                //初始化days
                int selectedDay = lvDayEnd.getSelectedItem();
                int day = selectedDay;
                if (isLeapYear(Integer.parseInt(years.get(index)))) {
                    lvDayEnd.setItems(days.subList(0, 29));
                    if (day > 28) {
                        day = 28;
                    }
                } else {
                    lvDayEnd.setItems(days.subList(0, 28));
                    if (day > 27) {
                        day = 27;
                    }
                }
                //将日数复位并再次选中
                lvDayEnd.setCurrentPosition(day);
                if (selectedDay > day) {
                    endCalendar.set(Calendar.DAY_OF_MONTH, day + 1);
                }
            }
            endCalendar.set(Calendar.YEAR, Integer.parseInt(years.get(index)));
        });
        // The day wheel is resized and clamped for the new month before the month is stored. For
        // example, moving from 31 January to April shrinks the list to 30 days and sets the day to
        // 30, so the calendar holds 30 April rather than a day past April's end.
        lvMonth.setListener(index -> {
            initOrUpdateDay(lvDay, Integer.parseInt(years.get(lvYear.getSelectedItem())), index, true);
            startCalendar.set(Calendar.MONTH, index);
        });
        lvMonthEnd.setListener(index -> {
            initOrUpdateDay(lvDayEnd, Integer.parseInt(years.get(lvYearEnd.getSelectedItem())), index, true);
            endCalendar.set(Calendar.MONTH, index);
        });
        // Day indexes are zero-based while DAY_OF_MONTH starts at 1, hence the +1; hour, minute
        // and second indexes equal their field values.
        lvDay.setListener(index -> startCalendar.set(Calendar.DAY_OF_MONTH, index + 1));
        lvDayEnd.setListener(index -> endCalendar.set(Calendar.DAY_OF_MONTH, index + 1));
        lvHour.setListener(index -> startCalendar.set(Calendar.HOUR_OF_DAY, index));
        lvHourEnd.setListener(index -> endCalendar.set(Calendar.HOUR_OF_DAY, index));
        lvMinute.setListener(index -> startCalendar.set(Calendar.MINUTE, index));
        lvMinuteEnd.setListener(index -> endCalendar.set(Calendar.MINUTE, index));
        lvSec.setListener(index -> startCalendar.set(Calendar.SECOND, index));
        lvSecEnd.setListener(index -> endCalendar.set(Calendar.SECOND, index));
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * Click the OK button for time range selection
     */
    @MXBindClick(value = R.id.btnOk, interval = 1000)
    public void onOk() {
        // Equal times are rejected too, so the range must have a positive length; on rejection
        // only a toast is shown and the dialog stays open.
        if (startCalendar.after(endCalendar) || startCalendar.equals(endCalendar)) {
            ToastUtil.showToast(getActivity(), "开始时间只能小于结束时间");
        } else {
            // The dialog is dismissed before the callback, which receives the same Calendar
            // instances the wheels have been mutating.
            dismiss();
            if (dateSetListener != null) {
                dateSetListener.onConfirm(startCalendar, endCalendar);
            }
        }
    }

    /**
     * Click the Cancel button for time range selection
     */
    @MXBindClick(value = R.id.btnCancel, interval = 1000)
    public void onCancel() {
        // Clearing the listener first means nothing can report a range after cancelling.
        dateSetListener = null;
        dismiss();
    }

    /**
     * Returns the instance the wheel listeners keep mutating; it is null before
     * setStartAndEndCalendar.
     */
    public Calendar getStartCalendar() {
        return startCalendar;
    }

    /**
     * Set the initial time range selection pop-up, the default start and end times, the default format, and the callback interface
     *
     * @param startTime     Start time
     * @param endTime       End time
     * @param format        Time format
     * @param dateSetListener     Callback interface
     */
    public void setStartAndEndCalendar(long startTime, long endTime, String format, DateSetListener dateSetListener) {
        // A non-positive time keeps the current time from Calendar.getInstance(). Passing 0 for
        // both opens on the same moment twice, which onOk rejects until the end is moved later.
        this.dateSetListener = dateSetListener;
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        if (startTime > 0) {
            startCalendar.setTimeInMillis(startTime);
        }
        if (endTime > 0) {
            endCalendar.setTimeInMillis(endTime);
        }
        // initDate reads the lists built in onStart, so this call must come after onStart has run.
        initDate(startCalendar, endCalendar);
        // Resizing happens only once the dialog exists. Every listed format gets a 240dp height
        // and its own width, and an unknown format keeps the onStart size with all wheels visible.
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int height = MXUtilsDevice.dip2px(getActivity(), 240);
            switch (format) {
                // The full format shows every wheel at 98% of the screen width.
                case "yyyy-MM-dd HH:mm:ss":

                    Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.98), height);
                    break;
                case "yyyy-MM-dd HH:mm":
                    // Hides the start seconds wheel and narrows the window to 90% of the screen
                    // width.
                    lvSec.setVisibility(View.GONE);
                    Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.9), height);
                    break;
                // This case hides the start hour and minute wheels and sets the width to 0.8 of
                // the screen.
                case "yyyy-MM-dd":
                    tvHour.setVisibility(View.GONE);
                    lvHour.setVisibility(View.GONE);
                    tvMinute.setVisibility(View.GONE);
                    lvMinute.setVisibility(View.GONE);
                    Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.8), height);
                    break;
                case "HH:mm":
                    // Time-only mode hides the year, month, day and second wheels and the year,
                    // month and minute labels on both sides. That leaves the hour and minute
                    // wheels at 60% of the screen width.
                    tvYear.setVisibility(View.GONE);
                    lvYear.setVisibility(View.GONE);
                    tvMonth.setVisibility(View.GONE);
                    lvMonth.setVisibility(View.GONE);
                    lvDay.setVisibility(View.GONE);
                    lvSec.setVisibility(View.GONE);
                    tvMinute.setVisibility(View.GONE);

                    tvYearEnd.setVisibility(View.GONE);
                    lvYearEnd.setVisibility(View.GONE);
                    tvMonthEnd.setVisibility(View.GONE);
                    lvMonthEnd.setVisibility(View.GONE);
                    lvDayEnd.setVisibility(View.GONE);
                    lvSecEnd.setVisibility(View.GONE);
                    tvMinuteEnd.setVisibility(View.GONE);
                    Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.6), height);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Initialize the start and end time selection
     *
     * @param startCalendar Start time
     * @param endCalendar   End time
     */
    private void initDate(Calendar startCalendar, Calendar endCalendar) {
        //Initialize the year, month, day, hour, minute, and second of the starting time
        lvYear.setItems(years);
        lvMonth.setItems(months);
        lvHour.setItems(hours);
        lvMinute.setItems(minOrSec);
        lvSec.setItems(minOrSec);
        // The day list depends on year and month, so it is built through initOrUpdateDay; flag
        // false also positions the wheel on the calendar's own day.
        initOrUpdateDay(lvDay, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), false);

        //初始化结束时间的年、月、日、时、分、秒
        lvYearEnd.setItems(years);
        lvMonthEnd.setItems(months);
        lvHourEnd.setItems(hours);
        lvMinuteEnd.setItems(minOrSec);
        lvSecEnd.setItems(minOrSec);
        initOrUpdateDay(lvDayEnd, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), false);


        // Initial positions convert field values to indexes: the year minus the first list year,
        // the month as-is because it is zero-based, and the day minus one. For example, 15 March
        // 2024 gives 14, 2 and 14.
        lvYear.setInitPosition(startCalendar.get(Calendar.YEAR) - Integer.parseInt(years.get(0)));
        lvMonth.setInitPosition(startCalendar.get(Calendar.MONTH));
        lvDay.setInitPosition(startCalendar.get(Calendar.DAY_OF_MONTH) - 1);
        lvHour.setInitPosition(startCalendar.get(Calendar.HOUR_OF_DAY));
        lvMinute.setInitPosition(startCalendar.get(Calendar.MINUTE));
        lvSec.setInitPosition(startCalendar.get(Calendar.SECOND));


        lvYearEnd.setInitPosition(endCalendar.get(Calendar.YEAR) - Integer.parseInt(years.get(0)));
        lvMonthEnd.setInitPosition(endCalendar.get(Calendar.MONTH));
        lvDayEnd.setInitPosition(endCalendar.get(Calendar.DAY_OF_MONTH) - 1);
        lvHourEnd.setInitPosition(endCalendar.get(Calendar.HOUR_OF_DAY));
        lvMinuteEnd.setInitPosition(endCalendar.get(Calendar.MINUTE));
        lvSecEnd.setInitPosition(endCalendar.get(Calendar.SECOND));
    }

    /**
     * Set time
     *
     * @param calendar Time
     */
    private void setDate(Calendar calendar) {
        initOrUpdateDay(lvDay, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), false);
        lvYear.setCurrentPosition(calendar.get(Calendar.YEAR) - Integer.parseInt(years.get(0)));
        lvMonth.setCurrentPosition(calendar.get(Calendar.MONTH));
        lvHour.setCurrentPosition(calendar.get(Calendar.HOUR_OF_DAY));
        lvMinute.setCurrentPosition(calendar.get(Calendar.MINUTE));
        lvSec.setCurrentPosition(calendar.get(Calendar.SECOND));
    }

    /**
     * Initialize or update day option items
     *
     * @param lvDay Option item to be adjusted
     * @param year  The selected year
     * @param month The selected month
     * @param flag  Whether to update time
     */
    private void initOrUpdateDay(LoopView lvDay, int year, int month, boolean flag) {
        //结束日期的选项对应结束时间，其余对应开始时间
        Calendar calendar = lvDay == lvDayEnd ? endCalendar : startCalendar;
        // The current index is read before setItems replaces the list, so it still holds the old
        // month's selection and can be clamped to the new length.
        int selectedDay = lvDay.getSelectedItem();
        int day = selectedDay;
        // Month is zero-based: 1 is February, and 3, 5, 8 and 10 are the 30-day months. Any value
        // not listed also falls to default and gets 30 days, while 31-day months keep the full
        // list with no clamping.
        switch (month) {
            case 1:
                if (isLeapYear(year)) {
                    lvDay.setItems(days.subList(0, 29));
                    if (day > 28) {
                        day = 28;
                    }
                } else {
                    lvDay.setItems(days.subList(0, 28));
                    if (day > 27) {
                        day = 27;
                    }
                }
                break;
            //如果当前月份是3、5、8、10则更新为30天
            case 3:
            case 5:
            case 8:
            case 10:
            default:
                lvDay.setItems(days.subList(0, 30));
                if (day > 29) {
                    day = 29;
                }
                break;
            //其余月份为31天
            case 7:
            case 2:
            case 9:
            case 11:
            case 0:
            case 4:
            case 6:
                lvDay.setItems(days);
                break;
        }

        // flag true comes from the month wheel listeners: the old selection is clamped, and the
        // calendar's day is rewritten only when clamping lowered it, e.g. index 30 (the 31st)
        // becomes 29 and day 30 is written. flag false comes from initDate and takes the position
        // from the calendar's own day instead.
        if (flag) {
            //更新日
            lvDay.setInitPosition(day);
            //将日数复位并再次选中
            lvDay.setCurrentPosition(day);
            if (selectedDay > day) {
                calendar.set(Calendar.DAY_OF_MONTH, day + 1);
            }
        } else {
            //初始化为当前时间的日
            lvDay.setInitPosition(calendar.get(Calendar.DAY_OF_MONTH) - 1);
            //将日数复位并再次选中
            lvDay.setCurrentPosition(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        }
    }

    public Calendar getEndCalendar() {
        return endCalendar;
    }

    /**
     * 判断指定日期是否是闰年
     *
     * @param y 年份
     * @return true/false
     */
    public boolean isLeapYear(int y) {
        // Gregorian rule: divisible by 4 but not by 100, or divisible by 400. 2024 and 2000 are
        // leap years; 1900 and 2023 are not.
        if (y % 4 == 0 && y % 100 != 0) {
            return true;
        } else {
            return y % 400 == 0;
        }
    }

    /**
     * 日期选择监听器
     */
    public interface DateSetListener{
        /**
         * 点击确认的回调方法
         * @param startCalendar 开始日期
         * @param endCalendar   结束日期
         */
        void onConfirm(Calendar startCalendar, Calendar endCalendar);
    }
}
