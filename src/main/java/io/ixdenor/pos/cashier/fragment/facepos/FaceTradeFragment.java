/*
 * Shows a paged list of trades for a chosen time window, with a module radio group and a side
 * drawer of filters for pay type, pay status, acquiring type, payee and amount range.
 * Pull-to-refresh and load-more both go through doWithSearch, which sends queryMainTrade with the
 * committed filter lists. The reply arrives as the INIT_ORDER_SUCCESS or INIT_ORDER_FAILURE
 * handler message, which reads the shared CashierPool result and adjusts currentPage. Drawer
 * choices live only in the adapters' select lists until onFilterOk copies them into the committed
 * lists; closing the drawer any other way restores the adapters from those lists. onShow resets
 * the filters and reloads whenever the pool flag need_fresh_order is true, which onClose sets.
 */
package io.ixdenor.pos.cashier.fragment.facepos;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.utils.MXUtilsBigDecimal;
import com.drasatro.frame.utils.MXUtilsDateTime;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.FilterAdapter;
import io.ixdenor.pos.cashier.adapter.TradeAdapter;
import io.ixdenor.pos.cashier.adapter.UserAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.SumInfo;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.dialog.DateTimePickDialog;
import io.ixdenor.pos.cashier.dialog.DateTimeRangeDialog;
import io.ixdenor.pos.cashier.fragment.trade.RefundDetailFragment;
import io.ixdenor.pos.cashier.fragment.trade.SearchTradeFragment;
import io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.CheckoutPayResult;
import io.ixdenor.pos.cashier.model.FilterInfo;
import io.ixdenor.pos.cashier.model.UserInfo;
import io.ixdenor.pos.cashier.view.MXRecycleView;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;
import io.ixdenor.pos.cashier.view.MoneyEdit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

@MXInjectLayout(R.layout.fragment_face_trade)
public class FaceTradeFragment extends MXBaseFragment<MXBaseData> {

    /**
     * Message codes routed to the MXBindHandler method that carries the same constant.
     */
    public static final int GO_ORDER_DETAIL = 6;
    public static final int GO_REFUND_DETAIL = 7;
    public static final int INIT_ORDER_FAILURE = 2;
    public static final int INIT_ORDER_SUCCESS = 1;
    public static final int INIT_TRADE_DETAIL_SUCCESS = 3;
    public static final int REFRESH_PAY_STATUS = 4;
    public static final int RESET_TODAY = 5;

    @MXBindView(R.id.drawerLayout)
    private DrawerLayout dlFilter;
    @MXBindView(R.id.rgModule)
    private RadioGroup rgModule;
    @MXBindView(R.id.edtFrom)
    private MoneyEdit edtFrom;
    @MXBindView(R.id.edtTo)
    private MoneyEdit edtTo;
    @MXBindView(R.id.rvPayType)
    private RecyclerView rvPayType;
    @MXBindView(R.id.rvPayStatus)
    private RecyclerView rvPayStatus;
    @MXBindView(R.id.rvAcquire)
    private RecyclerView rvAcquire;
    @MXBindView(R.id.rvUser)
    private RecyclerView rvUser;
    @MXBindView(R.id.tvAcquire)
    private TextView tvAcquire;

    /**
     * Each filter adapter holds both its option list and the current, not yet confirmed selection;
     * the confirmed keys are kept separately in the lists further down.
     */
    FilterAdapter payTypeFilterAdapter;
    FilterAdapter payStatusFilterAdapter;
    private FilterAdapter acquireFilterAdapter;

    private UserAdapter userAdapter;

    private ArrayList<UserInfo> userInfos;

    /**
     * Scratch copies used by onResetFilterView, so items can be removed from an adapter's select
     * list while a separate copy is iterated.
     */
    private ArrayList<FilterInfo> temFilterInfos;
    private ArrayList<UserInfo> temInfos;

    /**
     * Confirmed filters, sent by doWithSearch on every query. They are rebuilt without duplicates
     * only in onFilterOk and emptied by resetFilter.
     */
    private ArrayList<Long> userIds;
    private ArrayList<String> payTypeList;
    private ArrayList<String> payStatusList;
    private ArrayList<String> posTypeList;

    /**
     * True once the drawer has fully opened. onFilterOk clears it before closing the drawer, so
     * only a close without confirming makes onDrawerClosed roll the selection back.
     */
    private boolean isOnlyCloseFilter = false;
    /**
     * Module code sent with the query. doWithSearch rewrites it from the checked radio button, and
     * it keeps its previous value if the checked id matches none of the cases.
     */
    private String module = "1";
    /**
     * Confirmed amount bounds as typed, where an empty string means no bound. After onFilterOk
     * validation, both are empty or both are filled.
     */
    private String beginAmount = "";
    private String endAmount = "";

    private TradeAdapter tradeAdapter;

    /**
     * Query time window. reset2Today sets it in place; onDate replaces both references with the
     * calendars returned by the range dialog.
     */
    Calendar startCalendar;
    Calendar endCalendar;

    @MXBindView(R.id.tvSopPayment)
    private TextView tvIncomeAmount;
    @MXBindView(R.id.tvIncomeCount)
    private TextView tvIncomeCount;
    @MXBindView(R.id.tvRefundAmount)
    private TextView tvRefundAmount;
    @MXBindView(R.id.tvRefundCount)
    private TextView tvRefundCount;

    @MXBindView(R.id.ivExpand)
    private ImageView ivExpand;

    @MXBindView(R.id.clMsg)
    private ConstraintLayout clMsg;

    /**
     * One-based page of the last request, with 20 rows per page. Load-more increments it before
     * the request. A failed or empty load-more steps it back, so the next attempt asks for the
     * same page again.
     */
    private int currentPage = 1;

    @MXBindView(R.id.mxRecycleView)
    MXRecycleView mxRecycleView;

    /**
     * Tag read from the manager when the view is created and written back in onShow each time this
     * fragment is shown.
     */
    private String lastTag;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lastTag = getManager().getLastTag();
        userIds = new ArrayList<>();
        payTypeList = new ArrayList<>();
        payStatusList = new ArrayList<>();
        posTypeList = new ArrayList<>();
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        // Must run after both calendars are created, because reset2Today only sets the time on the
        // existing objects.
        reset2Today();
        //支付方式
        rvPayType.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvPayType.setNestedScrollingEnabled(false);
        // The filter adapters start empty; their option lists are filled later by
        // onResetFilterView, reached through resetFilter in onShow.
        payTypeFilterAdapter = new FilterAdapter(getActivity());
        rvPayType.setHasFixedSize(true);
        rvPayType.setAdapter(payTypeFilterAdapter);
        //支付状态
        rvPayStatus.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvPayStatus.setNestedScrollingEnabled(false);
        payStatusFilterAdapter = new FilterAdapter(getActivity());
        rvPayStatus.setHasFixedSize(true);
        rvPayStatus.setAdapter(payStatusFilterAdapter);
        //收单方式
        rvAcquire.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvAcquire.setNestedScrollingEnabled(false);
        acquireFilterAdapter = new FilterAdapter(getActivity());
        rvAcquire.setHasFixedSize(true);
        rvAcquire.setAdapter(acquireFilterAdapter);
        //收款人
        rvUser.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvUser.setNestedScrollingEnabled(false);
        userAdapter = new UserAdapter(getActivity());
        rvUser.setHasFixedSize(true);
        rvUser.setAdapter(userAdapter);
        //流水列表
        tradeAdapter = new TradeAdapter(getActivity());
        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mxRecycleView.setAdapter(tradeAdapter);
        // A refresh reopens the summary panel and restarts at page 1. Load-more advances
        // currentPage first, because doWithSearch reads it to pick the page.
        mxRecycleView.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean isAutoRefresh) {
                isCloseMSg(false);
                currentPage = 1;
                doWithSearch();
            }

            @Override
            public void onLoadMoreListener() {
                currentPage++;
                doWithSearch();
            }
        });
        // Each row view carries its TradeData as its tag. Only the refund branch stores the row in
        // the pool under cur_trade before requesting details. The second argument, 2 or 5, is
        // passed to queryTradeDetail unchanged.
        tradeAdapter.setOnItemClickListener(v -> {
            TradeData data = ((TradeData) v.getTag());
            if (data == null) {
                return;
            }
            if (data.getType() == 1) {
                // 收款流水详情
                HttpAction.queryTradeDetail(data.getTradeId(), 2);
            } else {
                // 退款流水详情
                CashierPool.put("cur_trade", data);
                HttpAction.queryTradeDetail(data.getTradeId(), 5);
            }
        });
        // Locked closed so a swipe cannot open the drawer; the programmatic openDrawer in onFilter
        // still opens it.
        dlFilter.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        dlFilter.setScrimColor(ContextCompat.getColor(getActivity(), R.color.mx_transparent_30));
        dlFilter.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                //滑动到任一位置的时候触发，slideOffset代表滑动位置百分比
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                //当一个抽屉被完全打开时触发
                isOnlyCloseFilter = true;
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                //抽屉关闭且未点确定时，恢复为已生效的筛选条件
                if (isOnlyCloseFilter) {
                    //支付方式
                    payTypeFilterAdapter.getSelectList().clear();
                    // Each selection is rebuilt by matching option keys against the confirmed
                    // list. For example, with confirmed keys [A] and a drawer selection of A and
                    // B, the selection becomes just A again.
                    for (FilterInfo filterInfo : payTypeFilterAdapter.getDataList()) {
                        if (payTypeList.contains(filterInfo.getKey())) {
                            payTypeFilterAdapter.getSelectList().add(filterInfo);
                        }
                    }
                    payTypeFilterAdapter.notifyDataSetChanged();
                    //支付状态
                    payStatusFilterAdapter.getSelectList().clear();
                    for (FilterInfo filterInfo : payStatusFilterAdapter.getDataList()) {
                        if (payStatusList.contains(filterInfo.getKey())) {
                            payStatusFilterAdapter.getSelectList().add(filterInfo);
                        }
                    }
                    payStatusFilterAdapter.notifyDataSetChanged();
                    //收单方式
                    acquireFilterAdapter.getSelectList().clear();
                    for (FilterInfo filterInfo : acquireFilterAdapter.getDataList()) {
                        if (posTypeList.contains(filterInfo.getKey())) {
                            acquireFilterAdapter.getSelectList().add(filterInfo);
                        }
                    }
                    acquireFilterAdapter.notifyDataSetChanged();
                    //收款人
                    userAdapter.getSelectList().clear();
                    for (UserInfo filterInfo : userAdapter.getDataList()) {
                        if (userIds.contains(filterInfo.getUserId())) {
                            userAdapter.getSelectList().add(filterInfo);
                        }
                    }
                    userAdapter.notifyDataSetChanged();
                    //金额
                    edtFrom.setText(beginAmount);
                    edtTo.setText(endAmount);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                //当抽屉滑动状态改变的时候被调用 (newState 为 STATE_IDLE，STATE_DRAGGING或STATE_SETTLING)
            }
        });
        // Starts the first load as soon as the view is set up.
        mxRecycleView.autoRefresh(false);
        //金额
        edtFrom.setOnFocusChangeListener((v, b) -> {
            // Hides the soft keyboard when an amount field loses focus. requireNonNull throws if
            // the input method service is unavailable.
            if (!b) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(edtFrom.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        edtTo.setOnFocusChangeListener((v, b) -> {
            if (!b) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(edtTo.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        //选择
        rgModule.setOnCheckedChangeListener((group, checkedId) -> {
            // Switching module finishes any pending load-more and restarts at page 1. When
            // autoRefresh returns false, the search is sent directly, so a module change always
            // issues a query.
            if (currentPage > 1) {
                mxRecycleView.finishLoadMore(true);
            }
            currentPage = 1;
            if (!mxRecycleView.autoRefresh(false)) {
                doWithSearch();
            }
        });
    }

    /**
     * 搜索查询由此
     */
    private void doWithSearch() {
        // For a first-page request, load-more is disabled until initOrderSuccess enables it again,
        // so a load-more cannot start while page 1 is loading.
        if (currentPage == 1) {
            mxRecycleView.setEnableLoadMore(false);
        }
        switch (rgModule.getCheckedRadioButtonId()) {
            case R.id.rbCheckout:
                module = "1";
                break;
            case R.id.rbShop:
                module = "2";
                break;
            case R.id.rbRecharge:
                module = "3";
                break;
            case R.id.rbCard:
                module = "4";
                break;
            case R.id.rbMeasuredCard:
                module = "5";
                break;
        }
        // Uses the code id of the first current code entry. It falls back to 0 when there is no
        // cash desk result or its list is empty.
        long cashDeskId = CashierPool.cashDeskResult != null && CashierPool.cashDeskResult.getCurrentCodeInfo().size() > 0 ? CashierPool.cashDeskResult.getCurrentCodeInfo().get(0).getCodeId() : 0;
        // Both window ends are sent as formatted date-time strings, with a page size of 20. The
        // final -1 is passed through as is.
        HttpAction.queryMainTrade(MXUtilsDateTime.date2String(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"), MXUtilsDateTime.date2String(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"),
                module, payTypeList, payStatusList, posTypeList, beginAmount, endAmount, currentPage, 20, userIds, cashDeskId, -1);
    }

    @MXBindHandler(RESET_TODAY)
    public void resetFilter() {
        // Restores today's window, clears the drawer widgets and empties every confirmed filter.
        // It sends no query itself; onShow refreshes right after calling it.
        reset2Today();
        onResetFilterView();
        payTypeList.clear();
        payStatusList.clear();
        posTypeList.clear();
        userIds.clear();
        beginAmount = "";
        endAmount = "";
    }

    @MXBindHandler(GO_ORDER_DETAIL)
    public void goTradeDetail() {
        // The visibility check keeps this message from switching screens while another fragment is
        // on top.
        if (isVisible()) {
            getManager().changeFragment(TradeDetailFragment.class);
        }
    }

    @MXBindHandler(GO_REFUND_DETAIL)
    public void goRefundDetail() {
        // Same visibility guard as goTradeDetail, here opening the refund detail screen.
        if (isVisible()) {
            getManager().changeFragment(RefundDetailFragment.class);
        }
    }

    /**
     * 重置为今日
     */
    private void reset2Today() {
        // Parsing today's date string back gives a time at 00:00:00. The end is set 86,400,000 ms
        // minus 1,000 ms later, so a start at 00:00:00 gives an end at 23:59:59 on the same day.
        long beginTime = MXUtilsDateTime.string2LongDate(MXUtilsDateTime.getCurrentDate("yyyy-MM-dd"));
        startCalendar.setTimeInMillis(beginTime);
        endCalendar.setTimeInMillis(beginTime + 86400000L - 1000);
    }

    @Override
    protected void onClose() {
        super.onClose();
        // Setting need_fresh_order makes the next onShow reset the filters and reload the list.
        dlFilter.closeDrawer(Gravity.START);
        CashierPool.put("need_fresh_order", true);
    }

    @Override
    protected void onShow() {
        super.onShow();
        getManager().setLastTag(lastTag);
        Bundle bundle = new Bundle();
        bundle.putInt("filter", 0);
        MXActivityManagers.getCurrentManager().sendContextMessage(19, bundle);
        // The acquiring filter label and grid are shown only when a login result exists and the
        // shop's usePreAuth value equals 1.
        tvAcquire.setVisibility(CashierPool.loginResult != null && CashierPool.loginResult.getShopInfo().getUsePreAuth() == 1 ? View.VISIBLE : View.GONE);
        rvAcquire.setVisibility(CashierPool.loginResult != null && CashierPool.loginResult.getShopInfo().getUsePreAuth() == 1 ? View.VISIBLE : View.GONE);
        // The pool lookup defaults to true when the key is absent, so a first show also resets and
        // reloads.
        if ((boolean) CashierPool.get("need_fresh_order", true)) {
            resetFilter();
            mxRecycleView.autoRefresh(false);
        }
    }

    @MXBindClick(value = R.id.ivSearch, interval = 500)
    public void onSearch() {
        // The flag is stored before the switch, so it is already set when the search fragment is
        // shown.
        CashierPool.put("need_fresh_trade_search", true);
        getManager().changeFragment(SearchTradeFragment.class);
    }

    @MXBindClick(value = R.id.btnBack, interval = 1000)
    public void onBack() {
        onBackPressed();
    }

    @MXBindClick(value = R.id.ivFormerFilter, interval = 1000)
    public void onFilter() {
        dlFilter.openDrawer(Gravity.START);
    }

    @MXBindClick(value = R.id.btnReset, interval = 1000)
    public void onResetFilterView() {
        // Two modes. While CashierPool.isNeedRefreshTradeFilter is set, it replaces every option
        // list from pool data and clears the selections. Otherwise it only deselects the current
        // choices item by item.
        edtFrom.getText().clear();
        edtTo.getText().clear();
        if (CashierPool.isNeedRefreshTradeFilter) {
            userAdapter.getSelectList().clear();
            payTypeFilterAdapter.getSelectList().clear();
            payStatusFilterAdapter.getSelectList().clear();
            acquireFilterAdapter.getSelectList().clear();
            userInfos = CashierPool.userQrCodeResult != null ? CashierPool.userQrCodeResult.getUserList() : new ArrayList<>();
            userAdapter.setDataList(userInfos);
            payTypeFilterAdapter.setDataList(CashierPool.tradeSearchFilter != null ? CashierPool.tradeSearchFilter.getPayTypeList() : new ArrayList<>());
            payStatusFilterAdapter.setDataList(CashierPool.tradeSearchFilter != null ? CashierPool.tradeSearchFilter.getPayStatusList() : new ArrayList<>());
            acquireFilterAdapter.setDataList(CashierPool.tradeSearchFilter != null ? CashierPool.tradeSearchFilter.getPosTypeList() : new ArrayList<>());
            // The flag is cleared only when both the user list and the filter data were present.
            // If either was missing, the next reset tries the load again.
            if (CashierPool.userQrCodeResult != null && CashierPool.tradeSearchFilter != null) {
                CashierPool.isNeedRefreshTradeFilter = false;
            }
        } else {
            //扫码人员
            temInfos = new ArrayList<>();
            // Removing from the live select list while iterating a copy avoids a
            // ConcurrentModificationException. Each change is redrawn through the item's position
            // in the data list.
            temInfos.addAll(userAdapter.getSelectList());
            for (UserInfo codeData : temInfos) {
                userAdapter.getSelectList().remove(codeData);
                userAdapter.notifyItemChanged(userAdapter.getDataList().indexOf(codeData));
            }
            //支付方式
            temFilterInfos = new ArrayList<>();
            temFilterInfos.addAll(payTypeFilterAdapter.getSelectList());
            for (FilterInfo filterInfo : temFilterInfos) {
                payTypeFilterAdapter.getSelectList().remove(filterInfo);
                payTypeFilterAdapter.notifyItemChanged(payTypeFilterAdapter.getDataList().indexOf(filterInfo));
            }
            //支付状态
            temFilterInfos.clear();
            temFilterInfos.addAll(payStatusFilterAdapter.getSelectList());
            for (FilterInfo filterInfo : temFilterInfos) {
                payStatusFilterAdapter.getSelectList().remove(filterInfo);
                payStatusFilterAdapter.notifyItemChanged(payStatusFilterAdapter.getDataList().indexOf(filterInfo));
            }
            //收单方式
            temFilterInfos.clear();
            temFilterInfos.addAll(acquireFilterAdapter.getSelectList());
            for (FilterInfo filterInfo : temFilterInfos) {
                acquireFilterAdapter.getSelectList().remove(filterInfo);
                acquireFilterAdapter.notifyItemChanged(acquireFilterAdapter.getDataList().indexOf(filterInfo));
            }
        }
    }

    @MXBindClick(value = R.id.btnOK, interval = 1000)
    public void onFilterOk() {
        // Amounts are stored only after validation, so a rejected range keeps beginAmount and
        // endAmount.
        String fromAmount = edtFrom.getText().toString();
        String toAmount = edtTo.getText().toString();
        // Accepts only both amounts empty, or both filled with from less than or equal to to. For
        // example, from 50 and to 20 compare greater than 0, so a toast is shown and the method
        // returns with the drawer open and nothing committed.
        if (!fromAmount.isEmpty()) {
            if (toAmount.isEmpty()) {
                ToastUtil.showToast("请完善金额范围");
                return;
            }
            if (MXUtilsBigDecimal.getBigDecimal(fromAmount).compareTo(MXUtilsBigDecimal.getBigDecimal(toAmount)) > 0) {
                ToastUtil.showToast("起始金额必需小于或等于结束金额");
                return;
            }
        } else {
            if (!toAmount.isEmpty()) {
                ToastUtil.showToast("请完善金额范围");
                return;
            }
        }
        beginAmount = fromAmount;
        endAmount = toAmount;
        // Clearing this before closing matters: otherwise onDrawerClosed would undo the selection
        // that is about to be committed.
        isOnlyCloseFilter = false;
        dlFilter.closeDrawer(Gravity.START);
        // Keys are copied from each adapter's selection, skipping duplicates, and the list is then
        // refreshed with the new filters.
        payTypeList.clear();
        for (FilterInfo filterInfo : payTypeFilterAdapter.getSelectList()) {
            if (!payTypeList.contains(filterInfo.getKey())) {
                payTypeList.add(filterInfo.getKey());
            }
        }
        payStatusList.clear();
        for (FilterInfo filterInfo : payStatusFilterAdapter.getSelectList()) {
            if (!payStatusList.contains(filterInfo.getKey())) {
                payStatusList.add(filterInfo.getKey());
            }
        }
        posTypeList.clear();
        for (FilterInfo filterInfo : acquireFilterAdapter.getSelectList()) {
            if (!posTypeList.contains(filterInfo.getKey())) {
                posTypeList.add(filterInfo.getKey());
            }
        }
        userIds.clear();
        for (UserInfo filterInfo : userAdapter.getSelectList()) {
            if (!userIds.contains(filterInfo.getUserId())) {
                userIds.add(filterInfo.getUserId());
            }
        }
        mxRecycleView.autoRefresh(false);
    }

    @MXBindClick(value = R.id.tvStartTime, interval = 1000)
    public void onDate() {
        // The range is set up in the show listener, with the current window passed in as
        // milliseconds. onConfirm adopts the dialog's calendar objects and reloads the list.
        DateTimeRangeDialog dateTimeRangeDialog = showDialog(DateTimeRangeDialog.class);
        dateTimeRangeDialog.setOnShowListener((fragment) -> {
            dateTimeRangeDialog.setStartAndEndCalendar(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis(), new DateTimeRangeDialog.DateSetListener() {
                @Override
                public void onConfirm(Calendar beginTime, Calendar endTime) {
                    startCalendar = beginTime;
                    endCalendar = endTime;
                    mxRecycleView.autoRefresh(false);
                }

                @Override
                public void onPickStartTime(Calendar calendar) {
                    // Each single-time picker opens over the range dialog and writes its result
                    // back through updateStartTime or updateEndTime. Only onConfirm in the range
                    // dialog changes this fragment's window.
                    DateTimePickDialog dateTimePickDialog = showDialog(DateTimePickDialog.class);
                    dateTimePickDialog.setOnShowListener((fragment) -> {
                        dateTimePickDialog.setCalendar(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss",
                                dateTimeRangeDialog::updateStartTime);
                    });
                }

                @Override
                public void onPickEndTime(Calendar calendar) {
                    DateTimePickDialog dateTimePickDialog = showDialog(DateTimePickDialog.class);
                    dateTimePickDialog.setOnShowListener((fragment) -> {
                        dateTimePickDialog.setCalendar(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss",
                                dateTimeRangeDialog::updateEndTime);
                    });
                }
            });
        });
    }

    @MXBindHandler(INIT_ORDER_SUCCESS)
    public void initOrderSuccess() {
        // Page 1 replaces the rows and the summary totals and re-enables load-more. Later pages
        // append getMoreTradeList. If that list is empty, no more data is marked and currentPage
        // steps back.
        if (currentPage == 1) {
            mxRecycleView.finishRefresh(true);
            mxRecycleView.setNoMoreData(false);
            mxRecycleView.setEnableLoadMore(true);
            tradeAdapter.setDataList(CashierPool.queryTradeListResult.getTradeList());
            SumInfo sumInfo = CashierPool.queryTradeListResult.getSumInfo();
            // The totals stay unchanged when the result carries no sum info.
            if (sumInfo != null) {
                tvIncomeAmount.setText(sumInfo.getIncomeAmount());
                tvIncomeCount.setText(sumInfo.getIncomeCount());
                tvRefundAmount.setText(sumInfo.getRefundAmount());
                tvRefundCount.setText(sumInfo.getRefundCount());
            }
        } else {
            if (CashierPool.queryTradeListResult.getMoreTradeList().size() > 0) {
                mxRecycleView.finishLoadMore(true);
                tradeAdapter.getDataList().addAll(CashierPool.queryTradeListResult.getMoreTradeList());
                tradeAdapter.notifyDataSetChanged();
            } else {
                mxRecycleView.finishLoadMoreWithNoMoreData();
                currentPage--;
            }
        }
        // The tip state is 4 when any rows are loaded and 0 when the list is empty, set after both
        // branches.
        mxRecycleView.initTips(tradeAdapter.getDataList().size() != 0 ? 4 : 0, "暂时没有找到相关流水信息～");
    }

    @MXBindHandler(INIT_ORDER_FAILURE)
    public void initOrderFailure() {
        // A failed first page empties the list. A failed later page keeps the rows already loaded
        // and reverts currentPage.
        if (currentPage == 1) {
            tradeAdapter.getDataList().clear();
            tradeAdapter.notifyDataSetChanged();
            mxRecycleView.finishRefresh(false);
        } else {
            mxRecycleView.finishLoadMore(false);
            currentPage--;
        }
    }

    @MXBindHandler(INIT_TRADE_DETAIL_SUCCESS)
    public void initTradeDetailSuccess() {
        // Unlike goTradeDetail, this switches screens without checking whether the fragment is
        // visible.
        getManager().changeFragment(TradeDetailFragment.class);
    }

    /**
     * 单选框
     */
    private void doWithSingleBox(ArrayList<CheckBox> list, CheckBox checkedBox) {
        // Checks only the given box and unchecks every other one, comparing by reference.
        for (CheckBox box : list) {
            box.setChecked(box == checkedBox);
        }
    }

    @MXBindClick(R.id.ivExpand)
    public void clickExpand() {
        // Expanding shows the summary panel and hides the expand icon; the close button below does
        // the reverse.
        isCloseMSg(false);
    }

    @MXBindClick(R.id.ivClose)
    public void clickClose() {
        isCloseMSg(true);
    }


    /**
     * Passing true hides the summary panel and shows the expand icon; passing false does the
     * opposite. Every refresh calls this with false.
     */
    private void isCloseMSg(boolean isClose) {
        ivExpand.setVisibility(isClose ? View.VISIBLE : View.GONE);
        clMsg.setVisibility(isClose ? View.GONE : View.VISIBLE);
    }


    @MXBindHandler(REFRESH_PAY_STATUS)
    public void refreshPayStatus(Bundle bundle) {
        // Runs only while visible. The pay result string in the bundle is parsed into a
        // CheckoutPayResult, and every loaded row with the same trade id gets its pay status. Any
        // exception, such as a missing or unparsable value, is passed to ExceptionUtil instead of
        // propagating.
        if (isVisible()) {
            try {
                String payResult = bundle.getString("check_pay_result_data");
                CheckoutPayResult checkoutPayResult = MXObjectParsorImpl.parseObject(payResult, CheckoutPayResult.class);
                long tradeId = checkoutPayResult.getTradeId();
                for (TradeData tradeData : tradeAdapter.getDataList()) {
                    if (tradeData.getTradeId() == tradeId) {
                        tradeData.setPayStatus(checkoutPayResult.getPayStatus());
                    }
                }
                tradeAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                ExceptionUtil.doException("", e);
            }
        }
    }

}
