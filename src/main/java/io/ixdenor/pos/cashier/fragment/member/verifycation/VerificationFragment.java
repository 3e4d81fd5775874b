/*
 * Shows a paged list of verification records for a date range and reacts to the results of the
 * query. A pull-to-refresh resets the page to 1 and a load-more bumps it, and both call
 * HttpAction.queryVerifyRecord with the current range, belongType and page. The result comes back
 * through the INIT_RECORD_SUCCESS or INIT_RECORD_FAILURE handler, which reads
 * CashierPool.verifyRecordResult and updates the list and totals. Each show checks the pool flag
 * "need_fresh_verify_record" and, if it is set, resets the range to today and picks belongType and
 * the totals' visibility from "scan_type". Tapping a row stores it in the pool under
 * "cur_verify_record" and opens the detail screen.
 */
package io.ixdenor.pos.cashier.fragment.member.verifycation;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsBigDecimal;
import com.drasatro.frame.utils.MXUtilsDateTime;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.VerifyRecordAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.data.MemberCouponsData;
import io.ixdenor.pos.cashier.dialog.DateTimePickDialog;
import io.ixdenor.pos.cashier.dialog.DateTimeRangeDialog;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.MXRecycleView;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;

import java.util.Calendar;

/**
 * 卡券核销
 */
@MXInjectLayout(R.layout.fragment_verification)
public class VerificationFragment extends MXBaseFragment<MXBaseData> {
    @MXBindView(R.id.tvBackTitle)
    private TextView tvBackTitle;
    @MXBindView(R.id.mxRecycleView)
    MXRecycleView mxRecycleView;
    @MXBindView(R.id.tvTotalCount)
    private TextView tvTotalCount;
    @MXBindView(R.id.tvTotalAmount)
    private TextView tvTotalAmount;
    @MXBindView(R.id.tvTotalCountTitle)
    private TextView tvTotalCountTitle;
    @MXBindView(R.id.tvTotalAmountTitle)
    private TextView tvTotalAmountTitle;
    /**
     * Range bounds sent with every query; onConfirm replaces them with the dialog's own Calendar
     * objects.
     */
    Calendar startCalendar;
    Calendar endCalendar;

    /**
     * Pages are 1-based; the result handlers roll this back when a load-more finds nothing or
     * fails, so the next load-more asks for the same page again.
     */
    private int currentPage = 1; // 当前页
    private int pageCount = 15; // 默认只加载 15条数据
    /**
     * Sent with each query; set only in onShow, to "merchant" for scan type 1 or "agent" for scan
     * type 4, and otherwise left as it was.
     */
    private String belongType;
    private VerifyRecordAdapter verifyRecordAdapter;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        verifyRecordAdapter = new VerifyRecordAdapter(getActivity());
        mxRecycleView.setAdapter(verifyRecordAdapter);

        mxRecycleView.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean needShowMessage) {
                // Load-more is switched off during a refresh so a page-2 request cannot overlap
                // page 1; the success handler turns it back on.
                currentPage = 1;
                mxRecycleView.setEnableLoadMore(false);
                // Both bounds are formatted as "yyyy-MM-dd HH:mm:ss"; the first five arguments are
                // always the same here.
                HttpAction.queryVerifyRecord(0, 0, 0, 1, null, MXUtilsDateTime.date2String(startCalendar.getTimeInMillis(),"yyyy-MM-dd HH:mm:ss")
                        , MXUtilsDateTime.date2String(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"), belongType, currentPage, pageCount);
            }

            @Override
            public void onLoadMoreListener() {
                // The page is bumped before the request; if nothing comes back, a handler
                // decrements it again.
                currentPage += 1;
                HttpAction.queryVerifyRecord(0, 0, 0, 1, null, MXUtilsDateTime.date2String(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss")
                        , MXUtilsDateTime.date2String(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"), belongType, currentPage, pageCount);
            }

        });

        verifyRecordAdapter.setOnItemClickListener((view1) -> {
            // Each row's tag is expected to hold its MemberCouponsData; rows without one ignore
            // the click.
            MemberCouponsData memberCouponsData = (MemberCouponsData) view1.getTag();
            if (memberCouponsData != null) {
                CashierPool.put("cur_verify_record", memberCouponsData);
                getManager().changeFragment(VerificationDetailFragment.class);
            }
        });
    }

    private void reset2Today() {
        // The start is today's date string parsed back to a timestamp with no time part.
        long zero = MXUtilsDateTime.string2LongDate(MXUtilsDateTime.getCurrentDate("yyyy-MM-dd"));
        startCalendar.setTimeInMillis(zero);// 今天开始
        // The end is one day minus one second later, so the range covers the whole day: a start at
        // 00:00:00 gives an end of 23:59:59.
        endCalendar.setTimeInMillis(zero + 1000 * 60 * 60 * 24 - 1000); // 今天结束  ( 加上一天数据)
    }

    @MXBindClick(interval = 1000L, value = R.id.tvDate)
    public void onDate() {
        final DateTimeRangeDialog dateTimeRangeDialog = showDialog(DateTimeRangeDialog.class);
        dateTimeRangeDialog.setOnShowListener(f -> {
            // The range dialog starts from the current bounds; the two pick callbacks open a
            // second picker on top of it and write the picked value back into the range dialog.
            dateTimeRangeDialog.setStartAndEndCalendar(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis(), new DateTimeRangeDialog.DateSetListener() {
                @Override
                public void onConfirm(Calendar startCalendar, Calendar endCalendar) {
                    VerificationFragment.this.startCalendar = startCalendar;
                    VerificationFragment.this.endCalendar = endCalendar;
                    // Reruns the query from page 1 with the new range.
                    mxRecycleView.autoRefresh(false);
                }

                @Override
                public void onPickStartTime(Calendar startCalendar) {
                    final DateTimePickDialog dateTimePickDialog = showDialog(DateTimePickDialog.class);
                    dateTimePickDialog.setOnShowListener((f) -> {
                        // The picker starts from the range dialog's current start and passes its
                        // result to updateStartTime, so nothing is stored here until onConfirm.
                        dateTimePickDialog.setCalendar(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss", dateTimeRangeDialog::updateStartTime);
                    });

                }

                @Override
                public void onPickEndTime(Calendar endCalendar) {
                    final DateTimePickDialog dateTimePickDialog = showDialog(DateTimePickDialog.class);
                    dateTimePickDialog.setOnShowListener((f) -> {
                        dateTimePickDialog.setCalendar(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss", dateTimeRangeDialog::updateEndTime);
                    });
                }

            });
        });

    }

    @MXBindClick(interval = 1000L, value = R.id.tvSearch)
    public void tvSearch() {
        getManager().changeFragment(SearchVerifyRecordFragment.class);
    }

    @Override
    @MXBindClick(interval = 1000L, value = R.id.tvBack)
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The flag defaults to true when absent, so the first show refreshes; onHiddenChanged sets
        // it again every time this screen is hidden.
        if ((boolean) CashierPool.get("need_fresh_verify_record", true)) {
            reset2Today();
            mxRecycleView.autoRefresh();
            int type = (int) CashierPool.get("scan_type", 0);
            switch (type) {
                // Type 1 lists merchant records without totals; type 4 lists agent records with
                // count and amount totals.
                case 1:
                    tvBackTitle.setText(R.string.write_off_record);
                    belongType = "merchant";
                    // 隐藏统计部分
                    tvTotalCountTitle.setVisibility(View.GONE);
                    tvTotalAmountTitle.setVisibility(View.GONE);
                    tvTotalCount.setVisibility(View.GONE);
                    tvTotalAmount.setVisibility(View.GONE);
                    break;
                case 4:
                    tvBackTitle.setText(R.string.yx_card_record);
                    belongType = "agent";
                    // 显示统计部分
                    tvTotalCountTitle.setVisibility(View.VISIBLE);
                    tvTotalAmountTitle.setVisibility(View.VISIBLE);
                    tvTotalCount.setVisibility(View.VISIBLE);
                    tvTotalAmount.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            CashierPool.put("need_fresh_verify_record", true);
        }
    }

    public static final int INIT_RECORD_SUCCESS = 1;
    public static final int INIT_RECORD_FAILURE = 2;

    @MXBindHandler(INIT_RECORD_SUCCESS)
    public void initCardSuccess() {
        // Page 1 means a refresh: the list and the totals are replaced, and load-more is
        // re-enabled with the no-more-data state cleared.
        if (currentPage == 1) {
            mxRecycleView.finishRefresh(true);
            mxRecycleView.setNoMoreData(false);
            mxRecycleView.setEnableLoadMore(true);
            verifyRecordAdapter.setDataList(CashierPool.verifyRecordResult.getRecordList());
            tvTotalCount.setText(String.valueOf(CashierPool.verifyRecordResult.getTotalCount()));
            tvTotalAmount.setText(MXUtilsBigDecimal.bigDecimal2String_2(CashierPool.verifyRecordResult.getTotalAmount()));
        } else if (CashierPool.verifyRecordResult.getMoreRecordList().size() > 0) {
            mxRecycleView.finishLoadMore(true);
            verifyRecordAdapter.getDataList().addAll(CashierPool.verifyRecordResult.getMoreRecordList());
            verifyRecordAdapter.notifyDataSetChanged();
        } else {
            // An empty later page ends paging and undoes the increment from onLoadMoreListener:
            // page 3 empty leaves currentPage at 2.
            mxRecycleView.finishLoadMoreWithNoMoreData();
            currentPage--;
        }
        // The tip state depends only on whether the list has any rows after this update.
        mxRecycleView.initTips(verifyRecordAdapter.getDataList().size() == 0 ? 0 : 4);
    }

    @MXBindHandler(INIT_RECORD_FAILURE)
    public void initCardFailure() {
        // A failed refresh empties the list and shows zero totals; a failed load-more keeps the
        // rows and steps the page back.
        if (currentPage == 1) {
            verifyRecordAdapter.getDataList().clear();
            verifyRecordAdapter.notifyDataSetChanged();
            mxRecycleView.finishRefresh(false);
            tvTotalCount.setText("0");
            tvTotalAmount.setText("0.00");
        } else {
            mxRecycleView.finishLoadMore(false);
            currentPage--;
        }
    }

}
