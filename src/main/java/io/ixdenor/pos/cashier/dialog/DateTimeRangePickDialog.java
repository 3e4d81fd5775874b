/*
 * Lets the user set a start and an end date-time on six scrolling wheels, with a radio group
 * choosing which of the two calendars the wheels edit, and reports both on confirm only when start
 * is strictly earlier than end. onStart builds the value lists and wires the listeners.
 * setStartAndEndCalendar then creates the calendars, loads the start values into the wheels and
 * hides wheels by format, so it needs onStart to have run first. Every wheel listener writes its
 * field into whichever calendar the start radio button selects, and switching the tab reloads the
 * wheels from the other calendar. The length of the day list follows the month and leap year, with
 * the selection clamped so that a wheel change does not roll the calendar into the next month.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

@MXInjectLayout(R.layout.dialog_datetime_range_picker)
public class DateTimeRangePickDialog extends CenterDialog {
    /**
     * Created in setStartAndEndCalendar. The wheel listeners and onOk dereference these fields, so
     * they must exist before the user touches a wheel or a button.
     */
    private Calendar startCalendar;

    private Calendar endCalendar;

    private DateSetListener dateSetListener;

    @MXBindView(R.id.rgTitle)
    private RadioGroup rgTitle;

    @MXBindView(R.id.rbStartTime)
    private RadioButton rbStartTime;

    @MXBindView(R.id.lvYear)
    private LoopView lvYear;

    @MXBindView(R.id.lvMonth)
    private LoopView lvMonth;

    @MXBindView(R.id.lvDay)
    private LoopView lvDay;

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

    @MXBindView(R.id.tvDay)
    private TextView tvDay;

    @MXBindView(R.id.tvHour)
    private TextView tvHour;

    @MXBindView(R.id.tvMinute)
    private TextView tvMinute;

    @MXBindView(R.id.tvSec)
    private TextView tvSec;

    /**
     * Filled by initData: years runs from "2010" to "2049", months from "01" to "12", days from
     * "01" to "31", hours from "00" to "23" and minOrSec from "00" to "59". A wheel index is
     * therefore the year minus 2010, a Calendar.MONTH value, the day of month minus one, or the
     * hour, minute or second itself.
     */
    private ArrayList<String> years, months, days, hours, minOrSec;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is 96% of the screen and height is 280 dp converted to pixels. For example, a 1280
        // px wide screen gives 1228 px.
        Dialog dialog = getDialog();
        if (null != dialog) {
            dialog.setCanceledOnTouchOutside(false);

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int dialogHeight = MXUtilsDevice.dip2px(getActivity(), 280);
            Objects.requireNonNull(dialog.getWindow()).setLayout((int) (metrics.widthPixels * 0.96), dialogHeight);
        }
        // The value lists are rebuilt on every start. initDate in setStartAndEndCalendar reads
        // years, so that call only works once this has run.
        initData();
        lvYear.setNotLoop();
        lvYear.setTextSize(14);
        lvMonth.setTextSize(14);
        lvDay.setTextSize(14);
        lvHour.setTextSize(14);
        lvMinute.setTextSize(14);
        lvSec.setTextSize(14);
        // The RadioGroup listener fires after the check has changed, so initOrUpdateDay inside
        // setDate already sees the new tab and positions the day wheel from the matching calendar.
        rgTitle.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbEndTime:
                    setDate(endCalendar);
                    break;
                case R.id.rbStartTime:
                    setDate(startCalendar);
                    break;
            }
        });
        // When February is shown, a year change can add or remove the 29th, so the day wheel is
        // resized and the selection clamped to the last valid index. Example: 29 Feb 2024 (index
        // 28) moved to 2023 gets 28 items, the index clamps to 27, and the edited calendar's day
        // becomes 28 before its year is set.
        lvYear.setListener(index -> {
            if (lvMonth.getSelectedItem() == 1) {
                //2月份
                int selectedDay = lvDay.getSelectedItem();
                int currentDay = selectedDay;
                if (isLeapYear(Integer.parseInt(years.get(index)))) {
                    //闰年2月，加1天
                    lvDay.setItems(days.subList(0, 29));
                    if (currentDay > 28) {
                        currentDay = 28;
                    }
                } else {
                    //平年2月，加保底
                    lvDay.setItems(days.subList(0, 28));
                    if (currentDay > 27) {
                        currentDay = 27;
                    }
                }
                lvDay.setCurrentPosition(currentDay);
                // The calendar's day is rewritten only when the clamp actually moved the
                // selection; otherwise the calendar already matches the wheel.
                if (selectedDay > currentDay) {
                    if (rbStartTime.isChecked()) {
                        startCalendar.set(Calendar.DAY_OF_MONTH, currentDay + 1);
                    } else {
                        endCalendar.set(Calendar.DAY_OF_MONTH, currentDay + 1);
                    }
                }
            }
            // The index maps back through the years list, so index 14 gives 2024.
            if (rbStartTime.isChecked()) {
                startCalendar.set(Calendar.YEAR, Integer.parseInt(years.get(index)));
            } else {
                endCalendar.set(Calendar.YEAR, Integer.parseInt(years.get(index)));
            }
        });

        // initOrUpdateDay runs before MONTH is set, so the day is already clamped. Example: 31 Jan
        // moved to April (index 3) gets 30 items, index 30 clamps to 29 and the day becomes 30.
        // Setting month 3 then yields 30 April instead of the lenient Calendar rolling 31 April
        // over to 1 May.
        lvMonth.setListener(index -> {
            initOrUpdateDay(Integer.parseInt(years.get(lvYear.getSelectedItem())), index, true);
            if (rbStartTime.isChecked()) {
                startCalendar.set(Calendar.MONTH, index);
            } else {
                endCalendar.set(Calendar.MONTH, index);
            }
        });
        // The day index is zero-based, so index 0 sets day 1.
        lvDay.setListener(index -> {
            if (rbStartTime.isChecked()) {
                startCalendar.set(Calendar.DAY_OF_MONTH, index + 1);
            } else {
                endCalendar.set(Calendar.DAY_OF_MONTH, index + 1);
            }
        });
        // For hours, minutes and seconds the wheel index is the field value itself.
        lvHour.setListener(index -> {
            if (rbStartTime.isChecked()) {
                startCalendar.set(Calendar.HOUR_OF_DAY, index);
            } else {
                endCalendar.set(Calendar.HOUR_OF_DAY, index);
            }
        });
        lvMinute.setListener(index -> {
                    if (rbStartTime.isChecked()) {
                        startCalendar.set(Calendar.MINUTE, index);
                    } else {
                        endCalendar.set(Calendar.MINUTE, index);
                    }
                }
        );
        lvSec.setListener(index -> {
                    if (rbStartTime.isChecked()) {
                        startCalendar.set(Calendar.SECOND, index);
                    } else {
                        endCalendar.set(Calendar.SECOND, index);
                    }
                }
        );
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @MXBindClick(interval = 1000, value = R.id.btnDialogOk)
    public void onOk() {
        // Equal instants are rejected too. Both calendars must have been created by
        // setStartAndEndCalendar before this comparison runs.
        if (startCalendar.after(endCalendar) || startCalendar.equals(endCalendar)) {
            ToastUtil.showToast(getActivity(), "开始时间只能小于结束时间");
            return;
        }
        dismiss();
        if (dateSetListener != null) {
            dateSetListener.onConfirm(startCalendar, endCalendar);
        }
    }

    @MXBindClick(interval = 1000, value = R.id.btnDialogCancel)
    public void onCancel() {
        // With the listener cleared, onConfirm cannot be reached from this instance.
        dateSetListener = null;
        dismiss();
    }

    /**
     * Returns the live instance that the wheels edit, not a copy.
     */
    public Calendar getStartCalendar() {
        return startCalendar;
    }

    /**
     * A non-positive time means the current moment. initDate loads the start values because the
     * start tab is checked right after. setChecked(true) fires the group listener only if the
     * start tab was not already checked, in which case setDate reloads from startCalendar again.
     */
    public void setStartAndEndCalendar(long startTime, long endTime, String formatType, DateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        if (startTime > 0) {
            startCalendar.setTimeInMillis(startTime);
        }
        if (endTime > 0) {
            endCalendar.setTimeInMillis(endTime);
        }
        initDate(startCalendar);
        rbStartTime.setChecked(true);
        // formatType only hides wheels. The hidden fields keep the values taken from the given
        // times or the current moment, and they still take part in the comparison in onOk. A
        // formatType with no matching case shows all six wheels.
        switch (formatType) {
            case "yyyy-MM-dd HH:mm:ss":
                break;
            case "yyyy-MM-dd HH:mm":
                tvSec.setVisibility(View.GONE);
                lvSec.setVisibility(View.GONE);
                break;
            case "yyyy-MM-dd":
                tvHour.setVisibility(View.GONE);
                lvHour.setVisibility(View.GONE);
                tvMinute.setVisibility(View.GONE);
                lvMinute.setVisibility(View.GONE);
                tvSec.setVisibility(View.GONE);
                lvSec.setVisibility(View.GONE);
                break;
            // "HH:mm" also narrows the window to 60% of the screen width and keeps the 280 dp
            // height.
            case "HH:mm":
                tvYear.setVisibility(View.GONE);
                lvYear.setVisibility(View.GONE);
                tvMonth.setVisibility(View.GONE);
                lvMonth.setVisibility(View.GONE);
                tvDay.setVisibility(View.GONE);
                lvDay.setVisibility(View.GONE);
                tvSec.setVisibility(View.GONE);
                lvSec.setVisibility(View.GONE);
                Dialog dialog = getDialog();
                if (null != dialog) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int dialogHeight = MXUtilsDevice.dip2px(getActivity(), 280);
                    Objects.requireNonNull(dialog.getWindow()).setLayout((int) (metrics.widthPixels * 0.6), dialogHeight);
                }
                break;
            default:
                break;
        }
    }

    private void initData() {
        years = new ArrayList<>();
        months = new ArrayList<>();
        days = new ArrayList<>();
        hours = new ArrayList<>();
        minOrSec = new ArrayList<>();
        // This gives forty years, 2010 through 2049.
        for (int i = 2010; i < 2050; i++) {
            years.add(String.valueOf(i));
        }
        // One pass from 0 to 59 fills all the lists. Every value goes to minOrSec, 0 to 23 go to
        // hours, and 1 to 12 and 1 to 31 go to months and days, so both of those start at "01".
        for (int i = 0; i < 60; i++) {
            String value = String.format("%02d", i);
            minOrSec.add(value);
            if (i < 24) {
                hours.add(value);
            }
            if (i > 0) {
                if (i < 13) {
                    months.add(value);
                }
                if (i < 32) {
                    days.add(value);
                }
            }
        }
    }

    /**
     * Hands the full lists to the wheels and sets the initial positions. The day list is sized for
     * the calendar's month before its position is applied, so 30 April 2024 becomes year index 14,
     * month index 3 and day index 29 in a 30-item list.
     */
    private void initDate(Calendar calendar) {
        lvYear.setItems(years);
        lvMonth.setItems(months);
        lvHour.setItems(hours);
        lvMinute.setItems(minOrSec);
        lvSec.setItems(minOrSec);

        initOrUpdateDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), false);

        lvYear.setInitPosition(calendar.get(Calendar.YEAR) - Integer.parseInt(years.get(0)));
        lvMonth.setInitPosition(calendar.get(Calendar.MONTH));
        lvDay.setInitPosition(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        lvHour.setInitPosition(calendar.get(Calendar.HOUR_OF_DAY));
        lvMinute.setInitPosition(calendar.get(Calendar.MINUTE));
        lvSec.setInitPosition(calendar.get(Calendar.SECOND));
    }

    /**
     * Unlike initDate, no day position is set here. initOrUpdateDay with isSet false takes the day
     * from the calendar of the checked tab.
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
     * Resizes the day wheel to 31, 30, 29 or 28 items for the zero-based month and the year. With
     * isSet true, it clamps the previously selected index and, if the index moved, writes the
     * clamped day into the calendar being edited. With isSet false, it positions the wheel from
     * that calendar's own day.
     */
    private void initOrUpdateDay(int year, int month, boolean isSet) {
        int selectedDay = lvDay.getSelectedItem();
        int currentDay = selectedDay;
        // 判断大小月及是否闰年,用来确定"日"的数据
        switch (month) {
            // These are January, March, May, July, August, October and December, which keep all 31
            // items.
            case 0:
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                //大月
                lvDay.setItems(days);
                break;

            case 1:
                //2月份
                if (isLeapYear(year)) {
                    //闰年2月，加1天
                    lvDay.setItems(days.subList(0, 29));
                    if (currentDay > 28) {
                        currentDay = 28;
                    }
                } else {
                    //平年2月，加保底
                    lvDay.setItems(days.subList(0, 28));
                    if (currentDay > 27) {
                        currentDay = 27;
                    }
                }
                break;
            // This covers April, June, September and November. Index 30 (the 31st) clamps to 29.
            default:
                //小月
                lvDay.setItems(days.subList(0, 30));
                if (currentDay > 29) {
                    currentDay = 29;
                }
                break;
        }
        if (isSet) {
            lvDay.setInitPosition(currentDay);
            lvDay.setCurrentPosition(currentDay);
            // The index is turned back into a day with +1, and the calendar is touched only when
            // the clamp reduced the index.
            if (selectedDay > currentDay) {
                if (rbStartTime.isChecked()) {
                    startCalendar.set(Calendar.DAY_OF_MONTH, currentDay + 1);
                } else {
                    endCalendar.set(Calendar.DAY_OF_MONTH, currentDay + 1);
                }
            }
        } else {
            // rbStartTime decides which calendar the wheel reflects, so the radio state must match
            // the calendar being loaded.
            if (rbStartTime.isChecked()) {
                lvDay.setInitPosition(startCalendar.get(Calendar.DAY_OF_MONTH) - 1);
                lvDay.setCurrentPosition(startCalendar.get(Calendar.DAY_OF_MONTH) - 1);
            } else {
                lvDay.setInitPosition(endCalendar.get(Calendar.DAY_OF_MONTH) - 1);
                lvDay.setCurrentPosition(endCalendar.get(Calendar.DAY_OF_MONTH) - 1);
            }
        }
    }

    /**
     * Returns the live instance, not a copy.
     */
    public Calendar getEndCalendar() {
        return endCalendar;
    }

    /***
     * 判断是否是闰年
     *
     * @param year 年
     */
    public boolean isLeapYear(int year) {
        // Gregorian rule: 2024 and 2000 are leap years, while 2023 and 2100 are not.
        if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
            return true;
        }
        return false;
    }

    /**
     * There is only onConfirm, because the values are picked on this dialog's own wheels.
     */
    public interface DateSetListener {
        void onConfirm(Calendar startCalendar, Calendar endCalendar);
    }
}
