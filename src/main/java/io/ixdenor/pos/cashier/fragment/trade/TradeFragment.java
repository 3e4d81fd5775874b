/*
 * Shows a pageable list of trades with income and refund totals, and filters it by a time range, a
 * module radio group and side-drawer choices (pay type, pay status, entry type, user, amount
 * range). Filter picks live in the adapters' selection lists and are only copied into the
 * fragment's own lists when the drawer is confirmed; closing it any other way restores the
 * adapters from those lists. Every query goes through doWithSearch, which is reached from the
 * list's refresh or load-more callbacks or from the module radio group. HttpAction sends the
 * request, and its replies return by message id to the MXBindHandler methods, which read the
 * result from CashierPool and update the list, the totals or the page counter.
 */
package io.ixdenor.pos.cashier.fragment.trade;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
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

/**
 * 交易查询
 */
@MXInjectLayout(R.layout.fragment_trade)
public class TradeFragment extends MXBaseFragment<MXBaseData> {
    /**
     * Message ids for the MXBindHandler methods below; the trade list request reports back with
     * the first two, and the others reset the filter, open a detail page or update a row's pay
     * status.
     */
    public static final int INIT_ORDER_SUCCESS = 1;
    public static final int INIT_ORDER_FAILURE = 2;
    public static final int INIT_TRADE_DETAIL_SUCCESS = 3;
    public static final int RESET_TODAY = 4;
    public static final int REFRESH_PAY_STATUS = 5;

    @MXBindView(R.id.ivExpand)
    private ImageView ivExpand;

    @MXBindView(R.id.mxRecycleView)
    MXRecycleView mxRecycleView;

    // 筛选模块
    @MXBindView(R.id.drawerLayout)
    private DrawerLayout dlFilter;

    @MXBindView(R.id.clMsg)
    private ConstraintLayout clMsg;

    // 支付方式
    @MXBindView(R.id.rvPayType)
    private RecyclerView rvPayType;

    // 支付状态
    @MXBindView(R.id.rvPayStatus)
    private RecyclerView rvPayStatus;

    // 入账类型
    @MXBindView(R.id.rvAcquire)
    private RecyclerView rvAcquire;

    /**
     * Hold the amount range being edited in the drawer; the committed range is kept in beginAmount
     * and endAmount and is only taken from these fields after onFilterOk validates them.
     */
    @MXBindView(R.id.edtFrom)
    private MoneyEdit edtFrom;
    @MXBindView(R.id.edtTo)
    private MoneyEdit edtTo;

    // 入账人
    @MXBindView(R.id.rvUser)
    private RecyclerView rvUser;

    @MXBindView(R.id.rgModule)
    private RadioGroup rgModule;

    // 收款
    @MXBindView(R.id.rbCheckout)
    private RadioButton rbCheckout;

    // 油品
    @MXBindView(R.id.rbGas)
    private RadioButton rbGas;

    // 金额统计的数据
    @MXBindView(R.id.tvSopPayment)
    private TextView tvIncomeAmount; // 总收
    @MXBindView(R.id.tvIncomeCount)
    private TextView tvIncomeCount;

    @MXBindView(R.id.tvRefundAmount)
    private TextView tvRefundAmount; // 总退
    @MXBindView(R.id.tvRefundCount)
    private TextView tvRefundCount;

    // 为 true 时表示只是关闭了侧滑栏而未确认筛选，关闭时恢复原先的选中项
    private boolean isOnlyCloseFilter = false;


    @MXBindView(R.id.tvAcquire)
    private TextView tvAcquire;

    private TradeAdapter tradeAdapter;

    // 当前选中的筛选项
    private ArrayList<Long> userIds; // 账户ID
    private ArrayList<String> payTypeList; // 支付方式
    private ArrayList<String> payStatusList; // 支付状态
    private ArrayList<String> posTypeList; // 入账类型
    /**
     * Extra query value sent with every trade search: -1 by default, and 0 only while the
     * confirmed pay-status filter includes WAIT_DEAL_DEPOSIT.
     */
    private int relevancePosType;
    private String module = "1"; // 消费模块

    // 开始金额和结束金额
    private String beginAmount = "";
    private String endAmount = "";

    // 开始时间和结束时间
    Calendar startCalendar;
    /**
     * Both are created in onViewCreated and set to the current day; onDate can replace them with
     * the calendars chosen in the range dialog.
     */
    Calendar endCalendar;

    /**
     * 1-based page sent to the server with a page size of 20; load-more raises it first, and a
     * failed or empty load lowers it again so the next attempt asks for the same page.
     */
    private int currentPage = 1;

    FilterAdapter payTypeFilterAdapter;
    FilterAdapter payStatusFilterAdapter;
    private FilterAdapter acquireFilterAdapter;
    private UserAdapter userAdapter;

    @Override
    public void onViewCreated(View injectView, Bundle savedInstanceState) {
        super.onViewCreated(injectView, savedInstanceState);


        // 筛选数据初始化
        userIds = new ArrayList<>();
        payTypeList = new ArrayList<>();
        payStatusList = new ArrayList<>();
        posTypeList = new ArrayList<>();
        // -1 means the WAIT_DEAL_DEPOSIT mapping in onFilterOk is not active.
        relevancePosType = -1;

        // Both calendars must exist before reset2Today, which only sets their times.
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        reset2Today();

        // 支付方式
        rvPayType.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvPayType.setNestedScrollingEnabled(false);
        payTypeFilterAdapter = new FilterAdapter(getActivity());
        rvPayType.setHasFixedSize(true);
        rvPayType.setAdapter(payTypeFilterAdapter);

        // 支付状态
        rvPayStatus.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvPayStatus.setNestedScrollingEnabled(false);
        payStatusFilterAdapter = new FilterAdapter(getActivity());
        rvPayStatus.setHasFixedSize(true);
        rvPayStatus.setAdapter(payStatusFilterAdapter);

        // 入账类型
        rvAcquire.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvAcquire.setNestedScrollingEnabled(false);
        acquireFilterAdapter = new FilterAdapter(getActivity());
        rvAcquire.setHasFixedSize(true);
        rvAcquire.setAdapter(acquireFilterAdapter);

        // The pay-status and entry-type adapters are linked to each other in both directions,
        // because a pay-status choice can also change the entry-type query in onFilterOk.
        payStatusFilterAdapter.setLinkAdapter(acquireFilterAdapter);
        acquireFilterAdapter.setLinkAdapter(payStatusFilterAdapter);

        // 入账人
        rvUser.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvUser.setNestedScrollingEnabled(false);
        userAdapter = new UserAdapter(getActivity());
        rvUser.setHasFixedSize(true);
        rvUser.setAdapter(userAdapter);

        // 交易列表
        tradeAdapter = new TradeAdapter(getActivity());
        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mxRecycleView.setAdapter(tradeAdapter);
        mxRecycleView.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean isFromUser) {
                // 如果消息面板已经关闭,则重新弹出消息面板
                isCloseMSg(false);
                // A pull-to-refresh always starts again from the first page; doWithSearch then
                // turns off load-more until the reply arrives.
                currentPage = 1;
                doWithSearch();
            }

            @Override
            public void onLoadMoreListener() {
                // The page is raised before the request; initOrderSuccess or initOrderFailure
                // lowers it again if that page yields nothing.
                currentPage++;
                doWithSearch();
            }
        });

        tradeAdapter.setOnItemClickListener(view1 -> {
            TradeData data = (TradeData) view1.getTag();
            if (data == null) return;

            // Type 1 trades open the detail with route 2, whose reply has MainFragment open it.
            // Other trades (refunds) are stored under "cur_trade" and queried with
            // REFRESH_PAY_STATUS (5), whose reply opens that refund's detail.
            if (data.getType() == 1) {
                // 进行查详情
                HttpAction.queryTradeDetail(data.getTradeId(), 2);
            } else {
                CashierPool.put("cur_trade", data);
                HttpAction.queryTradeDetail(data.getTradeId(), REFRESH_PAY_STATUS);
            }
        });

        // 初始化侧滑
        dlFilter.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        dlFilter.setScrimColor(ContextCompat.getColor(getActivity(), R.color.mx_transparent_30)); // 设置半透明区域的颜色
        dlFilter.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // 拖动的时候回调
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Set on every open so that any close not caused by onFilterOk counts as a cancel.
                isOnlyCloseFilter = true;
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // 关闭操作
                if (isOnlyCloseFilter) {
                    payTypeFilterAdapter.getSelectList().clear();
                    for (FilterInfo info : payTypeFilterAdapter.getDataList()) {
                        if (payTypeList.contains(info.getKey())) {
                            payTypeFilterAdapter.getSelectList().add(info);
                        }
                    }
                    payTypeFilterAdapter.notifyDataSetChanged();

                    payStatusFilterAdapter.getSelectList().clear();
                    for (FilterInfo info : payStatusFilterAdapter.getDataList()) {
                        if (payStatusList.contains(info.getKey())) {
                            payStatusFilterAdapter.getSelectList().add(info);
                        }
                    }
                    payStatusFilterAdapter.notifyDataSetChanged();

                    acquireFilterAdapter.getSelectList().clear();
                    for (FilterInfo info : acquireFilterAdapter.getDataList()) {
                        if (posTypeList.contains(info.getKey())) {
                            acquireFilterAdapter.getSelectList().add(info);
                        }
                    }
                    acquireFilterAdapter.notifyDataSetChanged();

                    userAdapter.getSelectList().clear();
                    for (UserInfo info : userAdapter.getDataList()) {
                        if (userIds.contains(info.getUserId())) {
                            userAdapter.getSelectList().add(info);
                        }
                    }
                    userAdapter.notifyDataSetChanged();

                    edtFrom.setText(beginAmount);
                    edtTo.setText(endAmount);
                }

            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // 滑动状态改变的回调
            }
        });

        // Triggers the first load; the refresh listener resets the page and searches.
        mxRecycleView.autoRefresh(false);

        edtFrom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard when the amount field loses focus.
                if (!hasFocus) {
                    //失去焦点隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(edtFrom.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        edtTo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    //失去焦点隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(edtTo.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        rgModule.setOnCheckedChangeListener((group, checkedId) -> {

            // A load-more that may still be in progress is finished before the new module's first
            // page is requested.
            if (currentPage > 1) {
                mxRecycleView.finishLoadMore(true);
            }
            // When autoRefresh returns false, the search is issued here instead, starting again
            // from page 1.
            if (!mxRecycleView.autoRefresh(false)) {
                currentPage = 1;
                doWithSearch();
            }
        });

    }

    private void doWithSearch() {
        // Load-more stays off while a first page is loading and is turned back on in
        // initOrderSuccess.
        if (currentPage == 1) {
            mxRecycleView.setEnableLoadMore(false);
        }

        // Maps the checked module button to the module code sent to the server; if no case
        // matches, module keeps its last value, which starts as "1".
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
            case R.id.rbGas:
                module = "8";
                break;
        }

        // Uses the id of the first current code from the cash desk result, or 0 when there is no
        // result or its list is empty.
        long codeId = 0L;
        if (CashierPool.cashDeskResult != null && CashierPool.cashDeskResult.getCurrentCodeInfo().size() > 0) {
            codeId = CashierPool.cashDeskResult.getCurrentCodeInfo().get(0).getCodeId();
        }
        // Sends the range as two "yyyy-MM-dd HH:mm:ss" strings, with the committed filter lists
        // and amounts, the current page, a page size of 20, the user ids, the code id and
        // relevancePosType.
        HttpAction.queryMainTrade(
                MXUtilsDateTime.date2String(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"),
                MXUtilsDateTime.date2String(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"),
                module, payTypeList, payStatusList, posTypeList, beginAmount, endAmount, currentPage, 20, userIds, codeId, relevancePosType);
    }

    // 重置筛选条件，时间范围重置为今天
    @MXBindHandler(RESET_TODAY)
    public void resetFilter() {
        // Also reached through RESET_TODAY and from onShow. Only the filter state is cleared here;
        // no search is started, so callers that want new data trigger one themselves, as onShow
        // does.
        reset2Today();
        // Clears the drawer's widgets and adapter selections first; the committed lists and
        // amounts are cleared after it.
        onResetFilterView();
        payTypeList.clear();
        payStatusList.clear();
        relevancePosType = -1;
        posTypeList.clear();
        userIds.clear();
        beginAmount = "";
        endAmount = "";
    }

    private void reset2Today() {
        // Parses today's date string back into a time in milliseconds and uses it as the start of
        // the range. The end is 86,400,000 − 1,000 = 86,399,000 ms later, so a day starting at
        // 00:00:00 ends at 23:59:59 of the same day.
        long todayInLong = MXUtilsDateTime.string2LongDate(MXUtilsDateTime.getCurrentDate("yyyy-MM-dd"));
        startCalendar.setTimeInMillis(todayInLong);
        endCalendar.setTimeInMillis(todayInLong + 3600 * 1000L * 24L - 1000L);
    }

    @Override
    protected void onClose() {
        // Closes the drawer and sets need_fresh_order, so that the next onShow resets the filter
        // and reloads the list.
        super.onClose();
        dlFilter.closeDrawer(GravityCompat.START);
        CashierPool.put("need_fresh_order", true);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // With no login result, the entry-type filter and the gas module button are hidden.
        if (CashierPool.loginResult == null) {
            tvAcquire.setVisibility(View.GONE);
            rvAcquire.setVisibility(View.GONE);
            rbGas.setVisibility(View.GONE);

        } else {
            // When gas is enabled and its button was hidden, the button is shown and checked;
            // checking it fires the radio group listener, which loads the gas module. When gas is
            // disabled and its button was checked, the checkout module is checked instead, so a
            // hidden button is never left selected.
            if (CashierPool.loginResult.getShopInfo().getGasSwitch() == 1) {
                if (rbGas.getVisibility() == View.GONE) {
                    rbGas.setVisibility(View.VISIBLE);
                    rbGas.setChecked(true);
                }
            } else {
                rbGas.setVisibility(View.GONE);
                if (rbGas.isChecked()) {
                    rbCheckout.setChecked(true);
                }
            }

            // The entry-type filter is shown only when the shop's pre-auth setting is 1.
            tvAcquire.setVisibility(CashierPool.loginResult.getShopInfo().getUsePreAuth() == 1 ? View.VISIBLE : View.GONE);
            rvAcquire.setVisibility(CashierPool.loginResult.getShopInfo().getUsePreAuth() == 1 ? View.VISIBLE : View.GONE);
        }

        // Reads need_fresh_order with a default of true, so a first show with the flag never set
        // also resets the filter and reloads.
        if ((Boolean) CashierPool.get("need_fresh_order", true)) {
            resetFilter();
            mxRecycleView.autoRefresh(false);
        }
    }

    @MXBindClick(value = R.id.txtSearch, interval = 500)
    public void onSearch() {
        // Sets need_fresh_trade_search before the parent switches to SearchTradeFragment.
        CashierPool.put("need_fresh_trade_search", true);
        getManager().getParent().changeFragment(SearchTradeFragment.class);
    }

    @MXBindClick(value = R.id.ivFilter, interval = 1000)
    public void onFilter() { // 打开侧滑栏
        dlFilter.openDrawer(GravityCompat.START);
    }

    @MXBindClick(value = R.id.txtReset, interval = 1000)
    public void onResetFilterView() {

        edtFrom.getText().clear();
        edtTo.getText().clear();

        // When the pool asks for a filter refresh, all selections are cleared and each adapter's
        // data is reloaded from CashierPool; if a source is missing, an empty list is used
        // instead.
        if (CashierPool.isNeedRefreshTradeFilter) {
            userAdapter.getSelectList().clear();
            payTypeFilterAdapter.getSelectList().clear();
            payStatusFilterAdapter.getSelectList().clear();
            acquireFilterAdapter.getSelectList().clear();

            ArrayList<UserInfo> userList = CashierPool.userQrCodeResult != null ? CashierPool.userQrCodeResult.getUserList() :  new ArrayList<>();
            userAdapter.setDataList(userList);
            payTypeFilterAdapter.setDataList(CashierPool.tradeSearchFilter != null ? CashierPool.tradeSearchFilter.getPayTypeList() : new ArrayList<>());
            payStatusFilterAdapter.setDataList(CashierPool.tradeSearchFilter != null ? CashierPool.tradeSearchFilter.getPayStatusList() : new ArrayList<>());
            acquireFilterAdapter.setDataList(CashierPool.tradeSearchFilter != null ? CashierPool.tradeSearchFilter.getPosTypeList() : new ArrayList<>());

            // The flag is only cleared once both the user list and the filter options have loaded,
            // so if either is missing the next reset loads them again.
            if (CashierPool.userQrCodeResult != null && CashierPool.tradeSearchFilter != null) {
                CashierPool.isNeedRefreshTradeFilter = false;
            }
        } else {

            // Otherwise only the selections are cleared. Each loop walks a copy, because it
            // removes items from the live selection list, and refreshes each removed item's row by
            // its index in the data list.
            ArrayList<UserInfo> userList = new ArrayList<>(userAdapter.getSelectList());
            for (UserInfo info : userList) {
                userAdapter.getSelectList().remove(info);
                userAdapter.notifyItemChanged(userAdapter.getDataList().indexOf(info));
            }

            ArrayList<FilterInfo> payTypeList = new ArrayList<>(payTypeFilterAdapter.getSelectList());
            for (FilterInfo info : payTypeList) {
                payTypeFilterAdapter.getSelectList().remove(info);
                payTypeFilterAdapter.notifyItemChanged(payTypeFilterAdapter.getDataList().indexOf(info));
            }
            // The local list shadows the payTypeList field and is reused as a scratch copy for the
            // other two adapters; the committed field is not changed here.
            payTypeList.clear();

            payTypeList.addAll(payStatusFilterAdapter.getSelectList());
            for (FilterInfo info : payTypeList) {
                payStatusFilterAdapter.getSelectList().remove(info);
                payStatusFilterAdapter.notifyItemChanged(payStatusFilterAdapter.getDataList().indexOf(info));
            }

            payTypeList.clear();
            payTypeList.addAll(acquireFilterAdapter.getSelectList());
            for (FilterInfo info : payTypeList) {
                acquireFilterAdapter.getSelectList().remove(info);
                acquireFilterAdapter.notifyItemChanged(acquireFilterAdapter.getDataList().indexOf(info));
            }
        }
    }

    @MXBindClick(value = R.id.txtGo, interval = 1000)
    public void onFilterOk() {

        // 先进行金额的判断
        String fromAmount = edtFrom.getText().toString();
        String toAmount = edtTo.getText().toString();

        // Accepts either both amounts empty or both filled, with from ≤ to. For example, from 50
        // and to 20 fails the compareTo check and shows a toast, while 20 and 20 passes. Any
        // rejection returns before the drawer closes or any filter is stored.
        if (!fromAmount.isEmpty()) {
            if (toAmount.isEmpty()) {
                ToastUtil.showToast("请完善金额范围");
                return;
            } else {
                if (MXUtilsBigDecimal.getBigDecimal(fromAmount).compareTo(MXUtilsBigDecimal.getBigDecimal(toAmount)) > 0) {
                    ToastUtil.showToast("起始金额必需小于或等于结束金额");
                    return;
                }
            }
        } else if (!toAmount.isEmpty()) {
            ToastUtil.showToast("请完善金额范围");
            return;
        }
        beginAmount = fromAmount;
        endAmount = toAmount;

        // Cleared before closeDrawer so that onDrawerClosed keeps the new selections instead of
        // restoring the old ones.
        isOnlyCloseFilter = false;
        dlFilter.closeDrawer(GravityCompat.START);

        // Each committed list is rebuilt from the adapter's current selection, with keys added
        // only once.
        payTypeList.clear();
        for (FilterInfo info : payTypeFilterAdapter.getSelectList()) {
            if (!payTypeList.contains(info.getKey())) {
                payTypeList.add(info.getKey());
            }
        }

        // Entry types are collected before pay statuses because the WAIT_DEAL_DEPOSIT case below
        // adds "2" to posTypeList; running it after this clear keeps that addition.
        posTypeList.clear();
        for (FilterInfo info : acquireFilterAdapter.getSelectList()) {
            if (!posTypeList.contains(info.getKey())) {
                posTypeList.add(info.getKey());
            }
        }

        payStatusList.clear();
        relevancePosType = -1;
        // WAIT_DEAL_DEPOSIT is never sent as a status itself; it sets relevancePosType to 0 and
        // adds OPERATE_SUCCESS and type "2" only if they are not already present, so choosing it
        // together with OPERATE_SUCCESS gives a single OPERATE_SUCCESS.
        for (FilterInfo info : payStatusFilterAdapter.getSelectList()) {
            if (!payStatusList.contains(info.getKey())) {
                // 待充值状态实际按入账类型 2 且支付状态为操作成功进行查询
                if (info.getKey().equals("WAIT_DEAL_DEPOSIT")) {
                    relevancePosType = 0;
                    if (!payStatusList.contains("OPERATE_SUCCESS")) {
                        payStatusList.add("OPERATE_SUCCESS");
                    }
                    String type = String.valueOf(2);
                    if (!posTypeList.contains(type)) {
                        posTypeList.add(type);
                    }
                } else {
                    payStatusList.add(info.getKey());
                }
            }
        }

        userIds.clear();
        for (UserInfo info : userAdapter.getSelectList()) {
            if (!userIds.contains(info.getUserId())) {
                userIds.add(info.getUserId());
            }
        }

        // The refresh listener then searches page 1 with the newly committed filter.
        mxRecycleView.autoRefresh(false);
    }

    @MXBindClick(value = R.id.clDate, interval = 1000)
    public void onDate() {
        DateTimeRangeDialog dateTimeRangeDialog = showDialog(DateTimeRangeDialog.class);
        // The range dialog gets the current start and end only once it is shown. Confirming
        // replaces both calendars with the dialog's values and reloads from page 1.
        dateTimeRangeDialog.setOnShowListener(fragment ->
                dateTimeRangeDialog.setStartAndEndCalendar(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis(), new DateTimeRangeDialog.DateSetListener() {
                    @Override
                    public void onConfirm(Calendar start, Calendar end) {
                        startCalendar = start;
                        endCalendar = end;
                        mxRecycleView.autoRefresh(false);
                    }

                    @Override
                    public void onPickStartTime(Calendar start) {
                        // Each end of the range is edited in its own picker, which is given the
                        // current value and sends the chosen time back to the range dialog's
                        // matching update method.
                        DateTimePickDialog cdialog = showDialog(DateTimePickDialog.class);
                        cdialog.setOnShowListener(fragment1 -> cdialog.setCalendar(start.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss", dateTimeRangeDialog::updateStartTime));
                    }

                    @Override
                    public void onPickEndTime(Calendar endCal) {
                        DateTimePickDialog cdialog = showDialog(DateTimePickDialog.class);
                        cdialog.setOnShowListener(fragment1 -> cdialog.setCalendar(endCal.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss", dateTimeRangeDialog::updateEndTime));
                    }
                }));
    }

    @MXBindHandler(INIT_ORDER_SUCCESS)
    public void initOrderSuccess() {
        // The first page replaces the list and the income and refund totals; totals are left as
        // they were when the result has no sum info. Load-more is turned back on here after
        // doWithSearch turned it off.
        if (currentPage == 1) {
            mxRecycleView.finishRefresh(true);
            mxRecycleView.setNoMoreData(false);
            mxRecycleView.setEnableLoadMore(true);
            tradeAdapter.setDataList(CashierPool.queryTradeListResult.getTradeList());

            SumInfo sumInfo = CashierPool.queryTradeListResult.getSumInfo();
            if (sumInfo != null) {
                tvIncomeAmount.setText(sumInfo.getIncomeAmount());
                tvIncomeCount.setText(sumInfo.getIncomeCount());

                tvRefundAmount.setText(sumInfo.getRefundAmount());
                tvRefundCount.setText(sumInfo.getRefundCount());
            }

        } else {
            // 进行批量添加
            if (CashierPool.queryTradeListResult.getMoreTradeList().size() > 0) {
                mxRecycleView.finishLoadMore(true);
                tradeAdapter.getDataList().addAll(CashierPool.queryTradeListResult.getMoreTradeList());
                tradeAdapter.notifyDataSetChanged();
            } else {
                mxRecycleView.finishLoadMoreWithNoMoreData();
                currentPage--;
            }
        }

        // Passes 0 when the list is empty and 4 otherwise, with the message shown for an empty
        // list.
        mxRecycleView.initTips(tradeAdapter.getDataList().size() == 0 ? 0 : 4, "暂时没有找到相关流水信息～");
    }

    @MXBindHandler(INIT_ORDER_FAILURE)
    public void initOrderFailure() {
        // A failed first page empties the list; a failed later page keeps the rows and moves the
        // page back so the next load-more retries it.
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
        // Opens the trade detail through this fragment's own manager, not the parent's.
        getManager().changeFragment(TradeDetailFragment.class);
    }

    private void doWithSingleBox(ArrayList<CheckBox> boxList, CheckBox checkBox) {
        for (CheckBox cBox : boxList) {
            cBox.setChecked(cBox == checkBox);
        }
    }

    @MXBindClick(R.id.clMsg)
    public void clickExpand() {
        isCloseMSg(false);
    }

    @MXBindClick(R.id.ivExpand)
    public void clickClose() {
        isCloseMSg(true);
    }

    /**
     * Switches between the message panel and the expand icon, so exactly one of them is visible.
     */
    private void isCloseMSg(boolean isClose) {
        ivExpand.setVisibility(isClose ? View.VISIBLE : View.GONE);
        clMsg.setVisibility(isClose ? View.GONE : View.VISIBLE);
    }

    @MXBindHandler(REFRESH_PAY_STATUS)
    public void refreshPayStatus(Bundle bundle){
        // 只处理当前页
        if(isVisible()){
            try {

                // Parses the JSON stored under check_pay_result_data and copies its pay status to
                // every loaded row with the same trade id; a missing string, a parse failure or a
                // null result ends up in the catch block, and the list is left unchanged.
                CheckoutPayResult result =  MXObjectParsorImpl.parseObject(bundle.getString("check_pay_result_data"), CheckoutPayResult.class);
                long tradeId = result.getTradeId();
                for(TradeData data : tradeAdapter.getDataList()){
                    if(data.getTradeId() == tradeId){
                        data.setPayStatus(result.getPayStatus());
                    }
                }

                tradeAdapter.notifyDataSetChanged();

            }catch (Exception e){
                ExceptionUtil.doException("", e);
            }
        }
    }
}
