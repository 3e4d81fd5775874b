/*
 * Lists successful trades (pay status OPERATE_SUCCESS, POS type "2") in a chosen date window, 20
 * per page, with pull-to-refresh and load-more, and groups the rows under date headers. The range
 * buttons (30, 7 or 1 days) set startTime, endTime and checkedView, and checkedView also sets the
 * sort order, so one of them or initShowData must run before doSearch. doSearch sends the query
 * through HttpAction, and the reply comes back as an INIT_ORDER_SUCCESS or INIT_ORDER_FAILURE
 * message. currentPage, showDataList and lastTrade carry paging and grouping state across those
 * replies. The CashierPool flag "need_fresh_wait_deal" makes the next onShow reload the list once.
 */
package io.ixdenor.pos.cashier.fragment.cash;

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
import io.ixdenor.pos.cashier.adapter.WaitDealTradeAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.fragment.SunMiScanFragment;
import io.ixdenor.pos.cashier.fragment.trade.ScanTradeFragment;
import io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.QueryTradeListResult;
import io.ixdenor.pos.cashier.view.DateRadioView;
import io.ixdenor.pos.cashier.view.MXRecycleMatchView;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;

import java.util.ArrayList;

@MXInjectLayout(R.layout.fragment_wait_deal_trade)
public class WaitDealTradeFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.drbMonth)
    private DateRadioView drbMonth;

    @MXBindView(R.id.drbWeek)
    private DateRadioView drbWeek;

    @MXBindView(R.id.drbDay)
    private DateRadioView drbDay;

    @MXBindView(R.id.rgData)
    private RadioGroup rgData;

    @MXBindView(R.id.rvTrade)
    private MXRecycleMatchView rvTrade;

    private WaitDealTradeAdapter adapter;

    /**
     * Holds date header rows mixed with trades from every page loaded so far; it is cleared only
     * when a page-1 reply arrives.
     */
    private ArrayList<TradeData> showDataList;

    /**
     * The selected range button, whose isDesc picks DESC or ASC for the query; null until
     * initShowData or a range click assigns it.
     */
    private DateRadioView checkedView;

    /**
     * Window bounds in "yyyy-MM-dd HH:mm:ss" form, written only by initStartAndEndTime.
     */
    private String startTime;
    private String endTime;
    private ArrayList<String> payStatusList;
    private ArrayList<String> posTypeList;
    /**
     * One-based page sent to the server; load-more raises it, and an empty later page or a failed
     * load-more lowers it again so the next try asks for the same page.
     */
    private int currentPage = 1;

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        drbMonth.initData("\u6700\u8fd130\u5929",true,true);
        drbWeek.initData("\u6700\u8fd17\u5929",false,true);
        drbDay.initData("\u4eca\u5929",false,true);
        // Fixed filters sent unchanged with every query.
        payStatusList=new ArrayList<>();
        payStatusList.add("OPERATE_SUCCESS");
        posTypeList=new ArrayList<>();
        posTypeList.add("2");
        showDataList=new ArrayList<>();
        adapter=new WaitDealTradeAdapter(getActivity());
        rvTrade.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvTrade.setAdapter(adapter);
        // Both callbacks only adjust currentPage and call doSearch; the list is filled later by
        // the reply handlers.
        rvTrade.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean isAutoRefresh) {
                currentPage=1;
                doSearch();
            }

            @Override
            public void onLoadMoreListener() {
                currentPage+=1;
                doSearch();
            }
        });
        // Date header rows (isCate) carry no trade, so only real trades start a detail query.
        adapter.setOnItemClickListener(itemView -> {
            TradeData data = (TradeData) itemView.getTag();
            if (data != null && !data.isCate()) {
                HttpAction.queryTradeDetail(data.getTradeId(),6);
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The pool value defaults to false and is reset after being read, so one set flag causes
        // exactly one reload.
        Boolean refresh = false;
        if ((Boolean) CashierPool.get("need_fresh_wait_deal", refresh)) {
            CashierPool.put("need_fresh_wait_deal", refresh);
            rvTrade.autoRefresh();
        }
    }


    /**
     * Selects the 30-day range and forces descending order. The old checkedView is invalidated
     * before it is replaced so it redraws as unchecked.
     */
    protected void initShowData() {
        drbMonth.setChecked(true);
        if (checkedView != null) {
            checkedView.invalidate();
        }
        checkedView = drbMonth;
        checkedView.invalidate();
        if (!checkedView.isDesc()) {
            checkedView.switchSequence();
        }
        initStartAndEndTime(30);
        rvTrade.autoRefresh();
    }

    public void initStartAndEndTime(int day){
        // End is today at 23:59:59, and start is end minus day×86,400,000 ms plus one second. For
        // day=1 that gives today 00:00:00; for day=7 it gives 00:00:00 six days earlier, so the
        // window spans exactly `day` calendar days.
        endTime= MXUtilsDateTime.getCurrentDate("yyyy-MM-dd")+" 23:59:59";
        // day*24*3600 is computed as an int and only the final *1000L is a long, which keeps the
        // 30-day value (2,592,000,000 ms) from overflowing int.
        long timeDiff=day*24*3600*1000L;
        long endBeforeTime= MXUtilsDateTime.string2LongDate(endTime,"yyyy-MM-dd HH:mm:ss");
        startTime= MXUtilsDateTime.date2String(endBeforeTime-timeDiff+1*1000,"yyyy-MM-dd HH:mm:ss");
    }

    private void doSearch() {
        // A first-page query turns load-more off so it can't fire while the list is being
        // replaced; the page-1 success reply turns it back on.
        if(currentPage==1){
            rvTrade.setEnableLoadMore(false);
        }
        HttpAction.queryWaitDealTrade( startTime, endTime, payStatusList, posTypeList, checkedView.isDesc() ? "DESC" : "ASC" , currentPage, 20);
    }

    @MXBindHandler(INIT_ORDER_SUCCESS)
    public void initOrderSuccess(Bundle container) {
        // index is the page number of this reply, taken as 1 when absent.
        int index = container.getInt("index", 1);
        // A first page restarts everything: it ends the refresh, allows load-more again, drops
        // lastTrade and clears the list.
        if (index == 1) {
            rvTrade.finishRefresh(true);
            rvTrade.setNoMoreData(false);
            rvTrade.setEnableLoadMore(true);
            lastTrade = null;
            showDataList.clear();
        }
        QueryTradeListResult result = (QueryTradeListResult) MXObjectParsorImpl.parseObject(container.getString("result"), QueryTradeListResult.class);
        // A header with the first 10 characters of createTime is added whenever a trade's day
        // differs from lastTrade's. For days A, A, B the rows are headerA, t1, t2, headerB, t3.
        // lastTrade survives across pages, so a page that continues day B adds no second header.
        if (result.getTradeList().size() > 0) {
            rvTrade.finishLoadMore(true);
            for (TradeData trade : result.getTradeList()) {
                if (lastTrade == null || !lastTrade.isSameDay(trade)) {
                    showDataList.add(new TradeData(true, trade.getCreateTime().substring(0, 10)));
                }
                showDataList.add(trade);
                lastTrade = trade;
            }
        } else if (index > 1){
            rvTrade.finishLoadMoreWithNoMoreData();
            currentPage-=1;
        }
        adapter.setDataList(showDataList);
        // The size counts header rows too, so any loaded trade gives mode 4, and an empty list
        // gives mode 0 with the message.
        rvTrade.initTips(adapter.getDataList().size() != 0 ? 4 : 0, "\u6ca1\u6709\u5f85\u5904\u7406\u62bc\u91d1\u6d41\u6c34\u4fe1\u606f\uff5e");
    }



    @MXBindHandler(INIT_ORDER_FAILURE)
    public void initOrderFailure(){
        // A failed first page empties the adapter; a failed later page keeps the shown rows and
        // rolls the page back.
        if (currentPage == 1) {
            adapter.clear();
            rvTrade.finishRefresh(false);
        } else {
            rvTrade.finishLoadMore(false);
            currentPage-=1;
        }
    }

    /**
     * Clicking the selected button toggles the sort order; clicking another one switches the range
     * to 30 days. If autoRefresh returns false, page 1 is searched directly.
     */
    @MXBindClick(R.id.drbMonth)
    void drbMonth() {
        if (checkedView == drbMonth) {
            checkedView.switchSequence();
        } else {
            checkedView.invalidate();
            checkedView = drbMonth;
            initStartAndEndTime(30);
        }
        if(!rvTrade.autoRefresh()){
            currentPage=1;
            doSearch();
        }

    }


    /**
     * Same flow as drbMonth with a 7-day window.
     */
    @MXBindClick(R.id.drbWeek)
    void drbWeek() {
        if (checkedView == drbWeek) {
            checkedView.switchSequence();
        } else {
            checkedView.invalidate();
            checkedView = drbWeek;
            initStartAndEndTime(7);
        }
        if(!rvTrade.autoRefresh()){
            currentPage=1;
            doSearch();
        }
    }

    /**
     * Same flow as drbMonth with a 1-day window.
     */
    @MXBindClick(R.id.drbDay)
    void drbDay() {
        if (checkedView == drbDay) {
            checkedView.switchSequence();
        } else {
            checkedView.invalidate();
            checkedView = drbDay;
            initStartAndEndTime(1);
        }
        if(!rvTrade.autoRefresh()){
            currentPage=1;
            doSearch();
        }
    }


    @MXBindClick(R.id.itSearch)
    void itSearch() {
        // Clears the reload flag before leaving for the search page; the show listener runs
        // initData once and then removes itself.
        CashierPool.put("need_fresh_wait_deal", false);
        SearchWaitDealFragment fragment = (SearchWaitDealFragment) getManager().changeFragment(SearchWaitDealFragment.class);
        fragment.setOnShowListener(shownFragment -> {
            fragment.setOnShowListener(null);
            fragment.initData();
        });
    }


    @MXBindClick(R.id.ibTitle)
    void ibTitle() {
        onBackPressed();
    }

    /**
     * Last trade appended to showDataList, used only to decide where date headers go.
     */
    TradeData lastTrade = null;


    public static final int GO_ORDER_DETAIL = 3;
    public static final int INIT_ORDER_FAILURE = 1;
    public static final int INIT_ORDER_SUCCESS = 2;
    public static final int FIND_ORDER_SUCCESS = 4;

    /**
     * Navigates only while this page is visible, so the message does nothing from a hidden page.
     */
    @MXBindHandler(GO_ORDER_DETAIL)
    public void goOrderDetail() {
        if (isVisible()) {
            getManager().changeFragment(TradeDetailFragment.class);
        }
    }

    @MXBindClick(value =R.id.itScanFind,interval = 1000L )
    public void onScanFind() {
        // scan_type 9 is stored before a scanner is picked: the SunMi scan page, message 13 on
        // NL910, otherwise ScanTradeFragment.
        CashierPool.put("scan_type", 9);
        if (PhoneModelUtil.isSunMi()) {
            getManager().changeFragment(SunMiScanFragment.class);
        }else if (PhoneModelUtil.isNL910()){
            getManager().sendMessage(13);
        }else {
            getManager().changeFragment(ScanTradeFragment.class);
        }
    }


    @MXBindHandler(FIND_ORDER_SUCCESS)
    public void findOrderSuccess(Bundle data) {
        // A result that parses to null shows a toast; otherwise the trade is stored under
        // "cur_trade" before TradeDetailFragment opens.
        TradeData trade = (TradeData) MXObjectParsorImpl.parseObject(data.getString("result"), TradeData.class);
        if (trade == null) {
            ToastUtil.showToast("\u67e5\u65e0\u6570\u636e");
        } else {
            CashierPool.put("cur_trade", trade);
            getManager().changeFragment(TradeDetailFragment.class);
        }
    }


}
