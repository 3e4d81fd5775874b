/*
 * Shows a paged, pull-to-refresh list of trades fetched by queryUnionNotPay, filtered by a radio
 * group and a start/end date-time range. Refresh and load-more callbacks set currentPage and call
 * doWithSearch, which sends the HTTP query. Results come back through the handler methods bound to
 * INIT_ORDER_SUCCESS and INIT_ORDER_FAILURE, which fill the adapter and close the refresh or
 * load-more state. currentPage and the two calendars are shared between the request side and those
 * handlers. The range defaults to today and is reset each time the fragment is shown.
 */
package io.ixdenor.pos.cashier.fragment.trade;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioGroup;

import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.utils.MXUtilsDateTime;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.TradeNotPayAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.dialog.DateTimePickDialog;
import io.ixdenor.pos.cashier.dialog.DateTimeRangeDialog;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.QueryTradeListResult;
import io.ixdenor.pos.cashier.view.MXRecycleView;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;

import java.util.Calendar;

/**
 * Function:联合支付未完成
 */
@MXInjectLayout(R.layout.fragment_union_not_pay)
public class UnionTradeNotPayFragment extends MXBaseFragment<MXBaseData> {
    public static final int INIT_ORDER_SUCCESS = 1;
    /**
     * Evaluates to 2, one above the success code.
     */
    public static final int INIT_ORDER_FAILURE = INIT_ORDER_SUCCESS + 1;
    public static final int RESET_TODAY = 5;

    @MXBindView(R.id.rgModule)
    private RadioGroup rgModule;
    @MXBindView(R.id.mxRecycleView)
    MXRecycleView mxRecycleView;
    private TradeNotPayAdapter tradeAdapter;
    /**
     * One-based page index. It moves ahead before a load-more request and is rolled back when that
     * page fails or comes back empty.
     */
    private int currentPage = 1;
    /**
     * The calendar fields are replaced wholesale when the range dialog confirms, so they are not
     * fixed instances.
     */
    Calendar startCalendar;
    Calendar endCalendar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        // Both calendars must exist before reset2Today writes into them.
        reset2Today();


        rgModule.setOnCheckedChangeListener((group, checkedId) -> {
            // A load-more in progress is closed first so the refresh for the new filter can start.
            if (currentPage > 1) mxRecycleView.finishLoadMore(true);
            // When autoRefresh returns false, the page is reset and the query is sent directly
            // instead of through onRefreshListener.
            if(!mxRecycleView.autoRefresh(false)) {
                currentPage = 1;
                doWithSearch();
            }
        });

        tradeAdapter = new TradeNotPayAdapter(getActivity());

        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mxRecycleView.setAdapter(tradeAdapter);
        mxRecycleView.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean forceRefresh) {
                currentPage = 1;
                doWithSearch();
            }

            @Override
            public void onLoadMoreListener() {
                currentPage += 1;
                doWithSearch();
            }
        });

        //跳转详情页面
        tradeAdapter.setOnItemClickListener(v -> {
            // Each item view carries its TradeData as a tag, and items without one are ignored.
            final TradeData tradeData = (TradeData) v.getTag();
            if (tradeData == null) return;

            // Type 1 asks for detail with mode 2. Every other type also stores the trade in
            // CashierPool under "cur_trade" and then asks with mode 5.
            if (tradeData.getType() == 1) {
                HttpAction.queryTradeDetail(tradeData.getTradeId(), 2);
            } else {
                CashierPool.put("cur_trade", tradeData);
                HttpAction.queryTradeDetail(tradeData.getTradeId(), 5);
            }
        });
    }

    private void doWithSearch() {
        // Load-more stays off during a first-page query until initOrderSuccess sees index 1 and
        // turns it back on.
        if (currentPage == 1) mxRecycleView.setEnableLoadMore(false);
        int checkedRadioButtonId = rgModule.getCheckedRadioButtonId();
        // Falls back to 1 when no button or rbCheckout is checked, and rbRecharge sends 3.
        int tradeState = 1;
        if (checkedRadioButtonId == R.id.rbCheckout) {
            tradeState = 1;
        } else if (checkedRadioButtonId == R.id.rbRecharge) {
            tradeState = 3;
        }
        // Each query asks for 20 rows per page, with both bounds formatted to the second.
        HttpAction.queryUnionNotPay(tradeState,
                MXUtilsDateTime.date2String(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"),
                MXUtilsDateTime.date2String(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"), currentPage, 20);
    }


    @MXBindHandler(RESET_TODAY)
    public void resetFilter() {
        reset2Today();
    }

    private void reset2Today() {
        // Parses today's date string back to a timestamp, giving midnight of the current day.
        long currentTime = MXUtilsDateTime.string2LongDate(MXUtilsDateTime.getCurrentDate("yyyy-MM-dd"));
        startCalendar.setTimeInMillis(currentTime);
        // 86,400,000 ms minus 1,000 puts the end at 23:59:59 of the same day, for example 00:00:00
        // to 23:59:59.
        endCalendar.setTimeInMillis(currentTime + 24 * 60 * 60 * 1000 - 1000);
    }


    @Override
    protected void onShow() {
        super.onShow();
        // A range picked earlier is dropped each time the fragment is shown again.
        resetFilter();
        mxRecycleView.autoRefresh(false);
    }


    @MXBindClick(interval = 1000, value = R.id.ivDate)
    public void onDate() {
        DateTimeRangeDialog dateTimeRangeDialog = showDialog(DateTimeRangeDialog.class);
        dateTimeRangeDialog.setOnShowListener(fragment -> {
            // The range is passed in from the show listener so that it only happens once the
            // dialog is up.
            dateTimeRangeDialog.setStartAndEndCalendar(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis(), new DateTimeRangeDialog.DateSetListener() {
                @Override
                public void onConfirm(Calendar startCalendar, Calendar endCalendar) {
                    UnionTradeNotPayFragment.this.startCalendar = startCalendar;
                    UnionTradeNotPayFragment.this.endCalendar = endCalendar;
                    mxRecycleView.autoRefresh(false);
                }

                @Override
                public void onPickStartTime(Calendar startCalendar) {
                    DateTimePickDialog dialog = showDialog(DateTimePickDialog.class);
                    dialog.setOnShowListener(fragment1 -> {
                        // The picked time goes back to the open range dialog through
                        // updateStartTime; the end picker below uses updateEndTime.
                        dialog.setCalendar(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss", dateTimeRangeDialog::updateStartTime);
                    });
                }

                @Override
                public void onPickEndTime(Calendar endCalendar) {
                    DateTimePickDialog dialog = showDialog(DateTimePickDialog.class);
                    dialog.setOnShowListener(fragment -> {
                        dialog.setCalendar(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss", dateTimeRangeDialog::updateEndTime);
                    });
                }
            });
        });
    }

    @MXBindHandler(INIT_ORDER_SUCCESS)
    public void initOrderSuccess(Bundle data) {
        QueryTradeListResult queryTradeListResult = (QueryTradeListResult) MXObjectParsorImpl.parseObject(data.getString("result"),
                QueryTradeListResult.class);
        // Index 1 replaces the list and reopens load-more. A later non-empty page is appended. An
        // empty page marks no more data and sets currentPage to index minus 1, so an empty page 4
        // leaves currentPage at 3 and the next load-more asks for 4 again.
        if (queryTradeListResult.getIndex() == 1) {
            mxRecycleView.finishRefresh(true);
            mxRecycleView.setNoMoreData(false);
            mxRecycleView.setEnableLoadMore(true);
            tradeAdapter.setDataList(queryTradeListResult.getTradeList());
        } else {
            if (queryTradeListResult.getTradeList().size() > 0) {
                mxRecycleView.finishLoadMore(true);
                tradeAdapter.getDataList().addAll(queryTradeListResult.getTradeList());
                tradeAdapter.notifyDataSetChanged();
            } else {
                mxRecycleView.finishLoadMoreWithNoMoreData();
                currentPage = queryTradeListResult.getIndex() - 1;
            }
        }
        // Passes 0 to show the empty-list tip and 4 otherwise.
        mxRecycleView.initTips(tradeAdapter.getDataList().size() == 0 ? 0 : 4, "暂时没有找到相关流水信息～");
    }

    @MXBindHandler(INIT_ORDER_FAILURE)
    public void initOrderFailure() {
        // A failed first page clears the list. A failed later page rolls currentPage back so that
        // a retry requests the same page.
        if (currentPage == 1) {
            tradeAdapter.getDataList().clear();
            tradeAdapter.notifyDataSetChanged();
            mxRecycleView.finishRefresh(false);
        } else {
            currentPage -= 1;
            mxRecycleView.finishLoadMore(false);
        }
    }

    /**
     * Clicks on ivLeft run back handling, at most once per 1000 ms.
     */
    @Override
    @MXBindClick(interval = 1000, value = R.id.ivLeft)
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
