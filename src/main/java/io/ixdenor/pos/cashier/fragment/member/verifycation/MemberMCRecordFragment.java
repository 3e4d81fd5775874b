/*
 * Lists the usage records of one measured card in a paged list with pull-to-refresh and load-more.
 * onShow reads the card from "cur_measured_card" and starts a refresh when the
 * "need_fresh_verify_record" flag is true. Both listeners call HttpAction.queryMeasuredCardRecord
 * with currentPage, and the handler methods bound to INIT_RECORD_SUCCESS and INIT_RECORD_FAILURE
 * read CashierPool.measuredRecordResult or roll the page back. Tapping a row stores it and opens
 * MemberMCRecordDetailFragment.
 */
package io.ixdenor.pos.cashier.fragment.member.verifycation;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.MeasuredCardRecordAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.data.MeasuredCardData;
import io.ixdenor.pos.cashier.data.MeasuredCardRecordData;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.MXRecycleView;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;

@MXInjectLayout(R.layout.fragment_member_mc_record)
public class MemberMCRecordFragment extends MXBaseFragment {

    /**
     * Message codes that pick which handler method below runs.
     */
    public static final int INIT_RECORD_SUCCESS = 1;
    public static final int INIT_RECORD_FAILURE = 2;

    @MXBindView(R.id.tvBackTitle)
    private TextView tvBackTitle;

    @MXBindView(R.id.mxRecycleView)
    private MXRecycleView mxRecycleView;



    /**
     * The page number starts at 1 and is raised before each load-more request. It is lowered again
     * when that load fails or comes back empty, so it stays at the last page actually shown.
     */
    private int currentPage = 1;
    private int pageCount = 15;

    /**
     * This is set only in onShow, just before autoRefresh, and the listeners read it to build each
     * request.
     */
    private MeasuredCardData measuredCardData;

    private MeasuredCardRecordAdapter verifyRecordAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        verifyRecordAdapter = new MeasuredCardRecordAdapter(getActivity());
        mxRecycleView.setAdapter(verifyRecordAdapter);
        mxRecycleView.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean isManualRefresh) {
                // Load-more is turned off while page 1 loads, so the two requests cannot overlap;
                // initCardSuccess turns it back on.
                currentPage = 1;
                mxRecycleView.setEnableLoadMore(false);
                // Only the member, card and code come from the card; the other filters are passed
                // as zero or empty.
                HttpAction.queryMeasuredCardRecord(measuredCardData.getMemberId(),
                        measuredCardData.getCardInfoId(),
                        measuredCardData.getWxCardCode(),
                        0L,
                        "",
                        0,
                        "",
                        "",
                        "",
                        currentPage,
                        pageCount);
            }

            @Override
            public void onLoadMoreListener() {
                // Example: with page 2 shown this asks for page 3, and an empty or failed reply
                // sets the counter back to 2.
                currentPage++;
                HttpAction.queryMeasuredCardRecord(measuredCardData.getMemberId(),
                        measuredCardData.getCardInfoId(),
                        measuredCardData.getWxCardCode(),
                        0L,
                        "",
                        0,
                        "",
                        "",
                        "",
                        currentPage,
                        pageCount);
            }
        });
        verifyRecordAdapter.setOnItemClickListener(view1 -> {
            // Each row carries its record as the view tag, and rows without one are ignored.
            MeasuredCardRecordData data = (MeasuredCardRecordData)view1.getTag();
            if (data == null)
                return;

            // The record is stored before the switch because the detail fragment reads it from the
            // pool as it is created or shown.
            CashierPool.put("cur_measured_card_record", data);
            getManager().changeFragment(MemberMCRecordDetailFragment.class);
        });
    }

    /**
     * 返回操作(包括右上角的返回按钮)
     */
    @MXBindClick(value = R.id.tvBack, interval = 1000)
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The flag defaults to true, so the first showing always loads.
        if ((boolean)CashierPool.get("need_fresh_verify_record", true)) {
            measuredCardData = (MeasuredCardData)CashierPool.get("cur_measured_card", null);
            tvBackTitle.setText(measuredCardData.getTitle() + "使用记录");
            mxRecycleView.autoRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding sets the flag so the next showing reloads, unless the detail screen's back action
        // clears it in between.
        if (hidden)
            CashierPool.put("need_fresh_verify_record", true);
    }

    @MXBindHandler(INIT_RECORD_SUCCESS)
    public void initCardSuccess() {
        // Page 1 replaces all rows and resets the no-more-data state, while later pages append
        // getMoreRecordList; an empty later page marks the end of the list and lowers the counter.
        if (currentPage == 1) {
            mxRecycleView.finishRefresh(true);
            mxRecycleView.setNoMoreData(false);
            mxRecycleView.setEnableLoadMore(true);

            verifyRecordAdapter.setDataList(CashierPool.measuredRecordResult.getRecordList());
        }
        else {
            if (CashierPool.measuredRecordResult.getMoreRecordList().size() > 0) {
                mxRecycleView.finishLoadMore(true);
                verifyRecordAdapter.getDataList().addAll(CashierPool.measuredRecordResult.getMoreRecordList());
                verifyRecordAdapter.notifyDataSetChanged();
            }
            else {
                mxRecycleView.finishLoadMoreWithNoMoreData();
                currentPage--;
            }
        }
        // The tip state depends on the total number of rows after the merge: 4 when there are rows
        // and 0 when there are none.
        mxRecycleView.initTips(verifyRecordAdapter.getDataList().size() != 0 ? 4 : 0);
    }

    @MXBindHandler(INIT_RECORD_FAILURE)
    public void initCardFailure() {
        // If page 1 fails, the rows from an earlier load are cleared. If a later page fails, the
        // rows are kept and the counter drops, so a retry asks for the same page.
        if (currentPage == 1) {
            verifyRecordAdapter.getDataList().clear();
            verifyRecordAdapter.notifyDataSetChanged();
            mxRecycleView.finishRefresh(false);
        }
        else {
            mxRecycleView.finishLoadMore(false);
            currentPage--;
        }
    }

}
