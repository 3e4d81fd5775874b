/*
 * Lists took-records for a time range with pull-to-refresh and load-more paging. Refresh resets to
 * page 1 and load-more moves one page on, and both call doWithSearch, which sends the record
 * types, the formatted range and the page. The two handler methods read
 * CashierPool.tookRecordResult: page 1 replaces the rows, later pages are appended, and a failed
 * or empty later page moves currentPage back. onShow resets the range to today and reloads unless
 * the user is returning from the detail screen. onDate opens a range dialog, whose own time-pick
 * dialogs feed edited times back to it.
 */
package io.ixdenor.pos.cashier.fragment.member.saveAndTake;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.drasatro.frame.utils.MXUtilsDateTime;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.TookRecordAdpter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.dialog.DateTimePickDialog;
import io.ixdenor.pos.cashier.dialog.DateTimeRangeDialog;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.TookRecordData;
import io.ixdenor.pos.cashier.view.MXRecycleView;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 取物记录 Fragment
 */
@MXInjectLayout(R.layout.fragment_took_record)
public class TookRecordFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.mxRecycleView)
    MXRecycleView mxRecycleView;

    private TookRecordAdpter tookRecordAdpter;
    /**
     * 1-based page: refresh sets it to 1, load-more adds one, and the handlers subtract one when a
     * later page fails or comes back empty, so the next load-more asks for the same page again.
     */
    private int currentPage = 1;
    private int pageCount = 20;
    /**
     * Set by reset2Today or by confirming the range dialog; doWithSearch reads both, so onShow
     * sets them before its first autoRefresh.
     */
    Calendar startCalendar,endCalendar;
    ArrayList<Integer> recordType;

    public static final int INIT_RECORD_SUCCESS = 1;
    public static final int INIT_RECORD_FAILURE = 2;

    @SuppressLint("DefaultLocale")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tookRecordAdpter = new TookRecordAdpter(getActivity());
        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mxRecycleView.setAdapter(tookRecordAdpter);

        mxRecycleView.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean isAuto) {
                currentPage = 1;
                // Load-more stays off while page 1 is loading; setInitRecordSuccess turns it back
                // on.
                mxRecycleView.setEnableLoadMore(false);
                doWithSearch();
            }

            @Override
            public void onLoadMoreListener() {
                currentPage++;
                doWithSearch();
            }
        });

        // 点击记录进入详情
        tookRecordAdpter.setOnItemClickListener(view1 -> {
            TookRecordData data = (TookRecordData) view1.getTag();
            // A row without a record tag is ignored; otherwise the record reaches the detail
            // screen through a show listener that removes itself after the first show.
            if (data == null) return;

            TookRecordDetailFragment f = getManager().changeFragment(TookRecordDetailFragment.class);
            f.setOnShowListener((fragment) -> {
                f.initData(data);
                f.setOnShowListener(null);
            });
        });
    }

    private void doWithSearch() {
        // Built on the first search and reused for every later request.
        if (recordType == null) {
            // 查询的记录类型
            recordType = new ArrayList<>();
            recordType.add(2);
            recordType.add(6);
        }
        // Both ends are sent as yyyy-MM-dd HH:mm:ss strings, e.g. today 00:00:00 to today 23:59:59
        // after reset2Today.
        HttpAction.queryTookRecord(recordType,
                MXUtilsDateTime.date2String(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"),
                MXUtilsDateTime.date2String(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"),
                currentPage, pageCount);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The flag is set to true whenever this screen is hidden and defaults to true. It stays
        // false only when returning from the detail screen, which keeps the picked range and its
        // rows; a reload starts again from today.
        if ((boolean) CashierPool.get("need_fresh_took_record_list", true)) {
            reset2Today();
            mxRecycleView.autoRefresh();
        }
    }

    private void reset2Today(){
        // Starts from the millis that string2LongDate gives for today's date string; the end adds
        // 86,400,000 ms minus 1,000 ms, i.e. 86,399,000 ms, so a start of 00:00:00 gives an end of
        // 23:59:59.
        long timeLong = MXUtilsDateTime.string2LongDate(MXUtilsDateTime.getCurrentDate("yyyy-MM-dd"));
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(timeLong);
        endCalendar.setTimeInMillis(timeLong+1000*60*60*24-1000);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) CashierPool.put("need_fresh_took_record_list", true);
    }

    @MXBindClick(interval = 1000, value = 2131363057)
    public boolean onBack() {
        return super.onBackPressed();
    }

    @MXBindClick(interval = 1000, value = 2131361859)
    public void onDate() {
        // The dialog is seeded with the current range; confirming replaces both calendars and
        // calls autoRefresh, so the list reloads for the new range.
        DateTimeRangeDialog dialog = showDialog(DateTimeRangeDialog.class);

        dialog.setOnShowListener((f2) -> {
            dialog.setStartAndEndCalendar(startCalendar.getTimeInMillis(),endCalendar.getTimeInMillis(), new DateTimeRangeDialog.DateSetListener() {
                @Override
                public void onConfirm(Calendar startCalendar, Calendar endCalendar) {
                    TookRecordFragment.this.startCalendar = startCalendar;
                    TookRecordFragment.this.endCalendar = endCalendar;
                    mxRecycleView.autoRefresh();
                }

                @Override
                public void onPickStartTime(Calendar calendar) {
                    DateTimePickDialog dateTimePickDialog = showDialog(DateTimePickDialog.class);

                    dateTimePickDialog.setOnShowListener((f3) -> {
                        // The picked time returns to the range dialog through updateStartTime; the
                        // end time uses updateEndTime the same way.
                        dateTimePickDialog.setCalendar(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss", dialog::updateStartTime);
                    });
                }

                @Override
                public void onPickEndTime(Calendar calendar) {
                    DateTimePickDialog dateTimePickDialog = showDialog(DateTimePickDialog.class);

                    dateTimePickDialog.setOnShowListener((f3) -> {
                        dateTimePickDialog.setCalendar(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss", dialog::updateEndTime);
                    });
                }
            });
        });

    }

    @MXBindHandler(INIT_RECORD_SUCCESS)
    public void setInitRecordSuccess() {
        // Page 1 replaces all rows with getList, clears the no-more-data state and enables
        // load-more again.
        if (currentPage == 1) {
            mxRecycleView.finishRefresh(true);
            mxRecycleView.setNoMoreData(false);
            mxRecycleView.setEnableLoadMore(true);
            tookRecordAdpter.setDataList(CashierPool.tookRecordResult.getList());
        } else {
            // 加载更多
            if (CashierPool.tookRecordResult.getMoreList().size() > 0) {
                mxRecycleView.finishLoadMore(true);
                tookRecordAdpter.getDataList().addAll(CashierPool.tookRecordResult.getMoreList());
                tookRecordAdpter.notifyDataSetChanged();
            } else {
                mxRecycleView.finishLoadMoreWithNoMoreData();
                currentPage--;
            }
        }
    }

    @MXBindHandler(INIT_RECORD_FAILURE)
    public void setInitRecordFailure() {
        if (currentPage == 1) {
            // A failed page 1 empties the list; a failed later page keeps the rows and rolls the
            // page back.
            tookRecordAdpter.getDataList().clear();
            tookRecordAdpter.notifyDataSetChanged();
            mxRecycleView.finishRefresh(false);
        } else {
            mxRecycleView.finishLoadMore(false);
            currentPage--;
        }
    }

}
