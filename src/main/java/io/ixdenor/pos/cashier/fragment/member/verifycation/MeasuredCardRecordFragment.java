/*
 * Lists time-card usage records in a pull-to-refresh, load-more list, filtered by a start and end
 * time that default to the current day. Refresh and load-more both call
 * HttpAction.queryMeasuredCardRecord with the range and currentPage. Results return through the
 * INIT_RECORD_SUCCESS and INIT_RECORD_FAILURE handlers, which read
 * CashierPool.measuredRecordResult and settle the list and the page counter. Tapping a row stores
 * its record under "cur_measured_card_record" and opens MeasuredCardRecordDetailFragment. The
 * "need_fresh_verify_record" flag is set true when this fragment hides and false by the detail
 * screen on leaving; it decides whether showing again resets to today and reloads.
 */
package io.ixdenor.pos.cashier.fragment.member.verifycation;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsDateTime;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.MeasuredCardRecordAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.data.MeasuredCardRecordData;
import io.ixdenor.pos.cashier.dialog.DateTimePickDialog;
import io.ixdenor.pos.cashier.dialog.DateTimeRangeDialog;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.MXRecycleView;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;

import java.util.Calendar;

@MXInjectLayout(R.layout.fragment_measured_card_record)
public class MeasuredCardRecordFragment extends MXBaseFragment<MXBaseData> {

    public final static int INIT_RECORD_SUCCESS = 1;
    public final static int INIT_RECORD_FAILURE = 2;

    @MXBindView(R.id.tvBackTitle)
    private TextView tvBackTitle;
    @MXBindView(R.id.mxRecycleView)
    MXRecycleView mxRecycleView;

    /**
     * One-based page number; each request asks for pageCount rows, 15 here.
     */
    private int currentPage = 1;
    private int pageCount = 15;

    private MeasuredCardRecordAdapter verifyRecordAdapter;
    /**
     * Range bounds read on every request; both are replaced when the range dialog is confirmed.
     */
    Calendar startCalendar;
    Calendar endCalendar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        reset2Today();

        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        verifyRecordAdapter = new MeasuredCardRecordAdapter(getActivity());
        mxRecycleView.setAdapter(verifyRecordAdapter);

        mxRecycleView.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean isDrag) {
                // A refresh restarts at page 1 and turns off load-more until the success handler
                // enables it again.
                currentPage = 1;
                mxRecycleView.setEnableLoadMore(false);
                HttpAction.queryMeasuredCardRecord(0, 0, "", 0, "", 0, "", MXUtilsDateTime.date2String(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"), MXUtilsDateTime.date2String(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"), currentPage, pageCount);
            }

            @Override
            public void onLoadMoreListener() {
                // The page is advanced before the request and stepped back by the handlers if the
                // load fails or returns no rows.
                currentPage++;
                HttpAction.queryMeasuredCardRecord(0, 0, "", 0, "", 0, "", MXUtilsDateTime.date2String(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"), MXUtilsDateTime.date2String(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"), currentPage, pageCount);
            }
        });

        verifyRecordAdapter.setOnItemClickListener((view1 -> {
            // Each row's tag holds its record; a row without one is ignored.
            MeasuredCardRecordData data = (MeasuredCardRecordData) view1.getTag();
            if (data == null)
                return;
            CashierPool.put("cur_measured_card_record", data);
            getManager().changeFragment(MeasuredCardRecordDetailFragment.class);
        }));
    }

    private void reset2Today() {
        // Today's midnight comes from parsing the current date string; the end is 1000 ms before
        // the next midnight, e.g. midnight plus 86400000 minus 1000 gives 23:59:59 of the same
        // day.
        long today = MXUtilsDateTime.string2LongDate(MXUtilsDateTime.getCurrentDate("yyyy-MM-dd"));
        startCalendar.setTimeInMillis(today);
        endCalendar.setTimeInMillis(today + (24 * 60 * 60 * 1000) - 1000);
    }

    @MXBindClick(value = R.id.llDate, interval = 1000L)
    public void onDate() {
        DateTimeRangeDialog dialog = showDialog(DateTimeRangeDialog.class);
        // The current range is handed to the dialog only once it is showing; confirming replaces
        // both calendars and triggers a refresh.
        dialog.setOnShowListener(fragment -> dialog.setStartAndEndCalendar(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis(), new DateTimeRangeDialog.DateSetListener() {
            @Override
            public void onConfirm(Calendar start, Calendar end) {
                startCalendar = start;
                endCalendar = end;
                mxRecycleView.autoRefresh(false);
            }

            @Override
            public void onPickStartTime(Calendar calendar) {
                DateTimePickDialog pickDialog = showDialog(DateTimePickDialog.class);
                pickDialog.setOnShowListener(dialog1 -> {
                    // The picked start time is passed back to the range dialog through its
                    // updateStartTime.
                    pickDialog.setCalendar(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss", dialog::updateStartTime);
                });
            }

            @Override
            public void onPickEndTime(Calendar calendar) {
                DateTimePickDialog pickDialog = showDialog(DateTimePickDialog.class);
                pickDialog.setOnShowListener(dialog2 -> {
                    // The picked end time is passed back to the range dialog through its
                    // updateEndTime.
                    pickDialog.setCalendar(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss", dialog::updateEndTime);
                });
            }
        }));
    }

    @MXBindClick(value = R.id.imgBack, interval = 1000L)
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The flag defaults to true when absent, so the first show always loads; returning from
        // the detail screen finds it false and keeps the list.
        if ((boolean) CashierPool.get("need_fresh_verify_record", true)) {
            // Resetting here means any custom range is dropped when the screen is reloaded.
            reset2Today();
            mxRecycleView.autoRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding marks the list for reload; the detail screen overrides this to false when the
        // user backs out of it.
        if (hidden)
            CashierPool.put("need_fresh_verify_record", true);
    }

    @MXBindHandler(INIT_RECORD_SUCCESS)
    public void initCardSuccess() {
        // Page 1 means this result answers a refresh, so the list is replaced and load-more is
        // allowed again.
        if (currentPage == 1) {
            // 下拉刷新成功
            mxRecycleView.finishRefresh(true);
            mxRecycleView.setNoMoreData(false);
            mxRecycleView.setEnableLoadMore(true);
            // 更新数据
            verifyRecordAdapter.setDataList(CashierPool.measuredRecordResult.getRecordList());
        } else {
            // 上拉刷新成功
            if (CashierPool.measuredRecordResult.getMoreRecordList().size() > 0) {
                mxRecycleView.finishLoadMore(true);
                verifyRecordAdapter.getDataList().addAll(CashierPool.measuredRecordResult.getMoreRecordList());
                verifyRecordAdapter.notifyDataSetChanged();
            } else {
                mxRecycleView.finishLoadMoreWithNoMoreData();
                currentPage--;
            }
        }

        // The tip state depends only on whether the list ended up empty.
        mxRecycleView.initTips(verifyRecordAdapter.getDataList().size() != 0 ? 4 : 0);
    }

    @MXBindHandler(INIT_RECORD_FAILURE)
    public void initCardFailure() {
        if (currentPage == 1) {
            // A failed refresh clears the list rather than leaving rows from the previous range.
            verifyRecordAdapter.getDataList().clear();
            verifyRecordAdapter.notifyDataSetChanged();
            mxRecycleView.finishRefresh(false);
        } else {
            mxRecycleView.finishLoadMore(false);
            // Undoes the increment made in onLoadMoreListener so the next attempt retries the same
            // page.
            currentPage--;
        }
    }

    @MXBindClick(value = R.id.tvSearch, interval = 1000L)
    public void tvSearch() {

    }
}
