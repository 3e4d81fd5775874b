/*
 * Shows a paged list of orders fetched from the server, filtered by keyword, by one day, by module
 * and by pay status. A pull-to-refresh sets currentPage to 1 and a load-more raises it, and both
 * call doSearch, which sends HttpAction.queryOrderBySearch. The results come back as handler
 * messages: the success handler reads CashierPool.queryOrderListResult and either replaces or
 * appends the adapter list, and it steps currentPage back when a later page is empty. The failure
 * handler also steps it back on later pages. The filter drawer holds two single-choice checkbox
 * groups, whose ticks are copied into module and payStatus only on confirm. onShow resets the
 * keyword, filters, date and list whenever the pool flag "need_fresh_order_search" is true, and
 * onHiddenChanged sets that flag when the fragment is hidden.
 */
package io.ixdenor.pos.cashier.fragment.order;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Space;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsDateTime;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.OrderAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.OrderData;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.MXRecycleView;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

/**
 * 搜索订单
 */
@MXInjectLayout(R.layout.fragment_search_order)
public class SearchOrderFragment extends MXBaseFragment<MXBaseData> implements DatePickerDialog.OnDateSetListener {
    public static final int INIT_ORDER_SUCCESS = 1;
    public static final int INIT_ORDER_FAILURE = 2;
    public static final int OPERATE_ORDER_SUCCESS = 3;
    public static final int OPERATE_ORDER_FAILURE = 4;
    public static final int CANCEL_DELIVER_ORDER = 5;

    @MXBindView(R.id.edtSearch)
    private EditText edtSearch;
    @MXBindView(R.id.mxRecycleView)
    private MXRecycleView mxRecycleView;
    @MXBindView(R.id.drawerLayout)
    private DrawerLayout dlFilter;
    @MXBindView(R.id.tvDate)
    private TextView tvDate;
    //仅仅关闭查询，没有查询
    private boolean isOnlyCloseFilter = false;
    @MXBindView(R.id.chbNewOrder)
    private CheckBox chbNewOrder;
    @MXBindView(R.id.chbReceived)
    private CheckBox chbReceived;
    @MXBindView(R.id.chbWaitDeliver)
    private CheckBox chbWaitDeliver;
    @MXBindView(R.id.chbRefused)
    private CheckBox chbRefused;
    /**
     * Filled in initCheckBoxGroup; each box's tag must hold an integer string, because onFilterOk
     * and onDrawerClosed pass it to Integer.parseInt, which throws on anything else.
     */
    private ArrayList<CheckBox> payStatusGroup;
    @MXBindView(R.id.chbEatIn)
    private CheckBox chbEatIn;
    @MXBindView(R.id.spaceEatIn)
    private Space spaceEatIn;
    @MXBindView(R.id.chbTakeout)
    private CheckBox chbTakeout;
    @MXBindView(R.id.chbSelfTake)
    private CheckBox chbSelfTake;

    /**
     * Each box's tag is compared as a string with module, and the tag of the checked box becomes
     * module on confirm.
     */
    private ArrayList<CheckBox> moduleGroup;
    private OrderAdapter orderAdapter;
    private DatePickerDialog datePickerDialog;
    /**
     * Start of the searched day, set by initToday and moved by onDateSet; it stays null until
     * initToday runs, and doSearch reads it whenever the keyword is empty.
     */
    private Calendar calendar;

    /**
     * The empty module and payStatus 0 are the values sent when no box in the group is checked;
     * onShow also resets to them.
     */
    private String module = "";
    private int payStatus = 0;
    private String searchValue = "";
    //paging
    private int currentPage = 1;
    /**
     * Page size sent with every query; a page is requested as currentPage with this many rows.
     */
    private int pageCount = 20;
    /**
     * Sent with every query and set through setAreaOrder; a change only reaches the server at the
     * next refresh or load-more.
     */
    private boolean isAreaOrder = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        orderAdapter = new OrderAdapter(getActivity());
        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mxRecycleView.setAdapter(orderAdapter);
        mxRecycleView.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean isPassive) {
                // A refresh always restarts at page 1, so doSearch re-reads the keyword and the
                // success handler replaces the list instead of appending.
                currentPage = 1;
                doSearch();
            }

            @Override
            public void onLoadMoreListener() {
                // The page is raised before the request; if the page comes back empty or fails,
                // the handlers step it back, so the next load-more asks for the same page again.
                currentPage++;
                doSearch();
            }
        });
        orderAdapter.setOnItemClickListener(itemView -> {
            // Clicks are ignored while the manager's last tag is TradeDetailFragment, so no second
            // detail query is sent while that screen is on top.
            if (getManager().getLastTag().equals(TradeDetailFragment.class.getName())) {
                return;
            }
            OrderData orderData = (OrderData) itemView.getTag();
            if (orderData == null || orderData.getTradeInfo() == null) {
                return;
            }
            // Only orders that show a refund button start a trade detail query; other rows do
            // nothing on click.
            if (orderData.isShowRefundButton()) {
                HttpAction.queryTradeDetail(orderData.getTradeInfo().getTradeId(), 2);
            }
        });
        edtSearch.setOnFocusChangeListener((focusTab, hasFocus) -> {
            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtSearch, 0);
            } else {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // Locked closed, so the drawer can't be swiped open; only onFilter opens it, through
        // openDrawer.
        dlFilter.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        dlFilter.setScrimColor(ContextCompat.getColor(getActivity(), R.color.mx_transparent_30));
        dlFilter.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View view, float v) {
            }

            @Override
            public void onDrawerOpened(@NonNull View view) {
                // Opening arms the flag; only onFilterOk clears it, and it does so before it
                // closes the drawer.
                isOnlyCloseFilter = true;
            }

            @Override
            public void onDrawerClosed(@NonNull View view) {
                // Closing without confirming puts the boxes back to the applied payStatus and
                // module, so unconfirmed ticks are dropped. For example, with payStatus 0 and no
                // tag equal to "0", every pay box ends up unchecked.
                if (isOnlyCloseFilter) {
                    for (CheckBox checkBox : payStatusGroup) {
                        checkBox.setChecked(payStatus == Integer.parseInt(String.valueOf(checkBox.getTag())));
                    }
                    for (CheckBox checkBox : moduleGroup) {
                        checkBox.setChecked(module.equals(String.valueOf(checkBox.getTag())));
                    }
                }
            }

            @Override
            public void onDrawerStateChanged(int state) {
            }
        });
        // Builds the two groups that the drawer callbacks, onResetFilterView and onFilterOk
        // iterate over.
        initCheckBoxGroup();
    }

    private void doSearch() {
        // Later pages keep the keyword of the first page.
        if (currentPage == 1) {
            searchValue = edtSearch.getText().toString();
        }
        // With no keyword the query covers one day, from calendar to calendar plus 86,400,000 ms
        // (3600 x 24 x 1000, computed in long). For example, a calendar set to midnight of the 5th
        // gives the range from midnight of the 5th to midnight of the 6th.
        if (searchValue.isEmpty()) {
            String startDate = MXUtilsDateTime.date2String(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
            String endDate = MXUtilsDateTime.date2String(calendar.getTimeInMillis() + 3600l * 24 * 1000, "yyyy-MM-dd HH:mm:ss");
            HttpAction.queryOrderBySearch(searchValue, module, payStatus, startDate, endDate, isAreaOrder, currentPage, pageCount);
        } else {
            //a keyword search is not limited to the selected date
            HttpAction.queryOrderBySearch(searchValue, module, payStatus, "", "", isAreaOrder, currentPage, pageCount);
        }
    }

    /**
     * 区域订单： Area order
     */
    public void setAreaOrder(boolean isAreaOrder) {
        // Area mode swaps the hint and hides the eat-in box and its spacer; the box stays in
        // moduleGroup.
        this.isAreaOrder = isAreaOrder;
        if (this.isAreaOrder) {
            edtSearch.setHint(getString(R.string.order_search_hint_area));
            chbEatIn.setVisibility(View.GONE);
            spaceEatIn.setVisibility(View.GONE);
        } else {
            edtSearch.setHint(getString(R.string.order_search_hint));
            chbEatIn.setVisibility(View.VISIBLE);
            spaceEatIn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The flag defaults to true when absent, so the first show always resets.
        if ((Boolean) CashierPool.get("need_fresh_order_search", true)) {
            initToday();
            searchValue = "";
            module = "";
            payStatus = 0;
            // Runs after module and payStatus are cleared, so the unchecked boxes match the
            // applied filter.
            onResetFilterView();
            edtSearch.getText().clear();
            orderAdapter.clear();
            edtSearch.requestFocus();
            // Tip mode 0 is the empty-list state, shown here with a prompt message.
            mxRecycleView.initTips(0, "请输入查询订单信息");
            //don't use onSearch, it will hide soft input method if using it
            mxRecycleView.autoRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Marks the screen for a full reset the next time onShow runs.
            CashierPool.put("need_fresh_order_search", true);
        }
    }

    @Override
    @MXBindClick(interval = 1000, value = R.id.imgBack)
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @MXBindClick(interval = 1000, value = R.id.imgSearch)
    public void onSearch() {
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        // Hides the keyboard, then autoRefresh runs the refresh path, so the query uses the
        // keyword now in edtSearch.
        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        mxRecycleView.autoRefresh();
    }

    @MXBindClick(interval = 1000, value = R.id.tvDate)
    public void onDate() {
        datePickerDialog.show();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Calendar.set with three fields leaves the time-of-day fields as initToday left them. The
        // month is zero-based, so the label adds 1; for example, month 2 and day 7 give "-03-07".
        calendar.set(year, month, dayOfMonth);
        String formatDate = String.format("%d-%02d-%02d", year, month + 1, dayOfMonth);
        tvDate.setText(formatDate + Html.fromHtml(getResources().getString(R.string.icon_space_date)));
        // The new day only narrows the query when the keyword is empty; a keyword search sends
        // empty dates.
        mxRecycleView.autoRefresh();
    }

    private void initCheckBoxGroup() {
        moduleGroup = new ArrayList<>();
        moduleGroup.add(chbEatIn);
        moduleGroup.add(chbTakeout);
        moduleGroup.add(chbSelfTake);
        addCheckChangeListener(moduleGroup);
        payStatusGroup = new ArrayList<>();
        payStatusGroup.add(chbNewOrder);
        payStatusGroup.add(chbReceived);
        payStatusGroup.add(chbWaitDeliver);
        payStatusGroup.add(chbRefused);
        addCheckChangeListener(payStatusGroup);
    }

    /**
     * The listener reacts to clicks, not to check changes, so the programmatic setChecked calls
     * elsewhere don't trigger it. Checking a box clears the others, while unchecking the only
     * checked box leaves the group empty, which means no filter. Null entries are skipped.
     */
    private void addCheckChangeListener(ArrayList<CheckBox> checkboxGroup) {
        for (CheckBox checkBox : checkboxGroup) {
            if (checkBox == null) {
                continue;
            }
            checkBox.setOnClickListener(view -> {
                if (checkBox.isChecked()) {
                    doWithSingleBox(checkboxGroup, checkBox);
                }
            });
        }
    }

    private void doWithSingleBox(ArrayList<CheckBox> checkboxGroup, CheckBox checkBox) {
        // Boxes are compared by identity, so exactly the clicked box stays checked.
        for (CheckBox currentCheckBox : checkboxGroup) {
            if (currentCheckBox == checkBox) {
                currentCheckBox.setChecked(true);
            } else {
                currentCheckBox.setChecked(false);
            }
        }
    }

    @MXBindClick(interval = 1000, value = R.id.imgFilter)
    public void onFilter() {
        // Hides the keyboard first so it doesn't cover the drawer.
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        dlFilter.openDrawer(Gravity.START);
    }

    @MXBindClick(interval = 1000, value = R.id.tvResetOrderFilter)
    public void onResetFilterView() {
        resetGroup(payStatusGroup);
        resetGroup(moduleGroup);
    }

    private void resetGroup(ArrayList<CheckBox> checkBoxGroup) {
        for (CheckBox checkBox : checkBoxGroup) {
            checkBox.setChecked(false);
        }
    }

    @MXBindClick(interval = 1000, value = R.id.tvConfirmOrderFilter)
    public void onFilterOk() {
        // Cleared before closeDrawer so onDrawerClosed keeps the confirmed ticks instead of
        // restoring the old values.
        isOnlyCloseFilter = false;
        dlFilter.closeDrawer(Gravity.START);
        module = "";
        // The first checked box wins; because of single selection there is at most one.
        for (CheckBox checkBox : moduleGroup) {
            if (checkBox.isChecked()) {
                module = String.valueOf(checkBox.getTag());
                break;
            }
        }
        payStatus = 0;
        for (CheckBox checkBox : payStatusGroup) {
            if (checkBox.isChecked()) {
                payStatus = Integer.parseInt(String.valueOf(checkBox.getTag()));
                break;
            }
        }
        mxRecycleView.autoRefresh();
    }

    @SuppressLint("SetTextI18n")
    private void initToday() {
        calendar = Calendar.getInstance();
        // Resets calendar to today's date, parsed from its "yyyy-MM-dd" form.
        calendar.setTimeInMillis(MXUtilsDateTime.string2LongDate(MXUtilsDateTime.getCurrentDate("yyyy-MM-dd")));
        // The picker is created once, with this fragment as its listener; later shows only move
        // its selected date back to today.
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(getActivity(), this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE));
        } else {
            datePickerDialog.updateDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE));
        }
        tvDate.setText(MXUtilsDateTime.getCurrentDate("yyyy-MM-dd") +
                Html.fromHtml(getResources().getString(R.string.icon_space_date)));
    }

    @MXBindHandler(INIT_ORDER_SUCCESS)
    public void initOrderSuccess() {
        // Page 1 replaces the list and clears the no-more-data state, so load-more works again
        // after an earlier end of list.
        if (currentPage == 1) {
            mxRecycleView.finishRefresh(true);
            mxRecycleView.setNoMoreData(false);
            orderAdapter.setDataList(CashierPool.queryOrderListResult.getOrderList());
        } else {
            // An empty later page marks the end of the list and undoes the increment; for example,
            // an empty page 3 sets currentPage back to 2.
            if (CashierPool.queryOrderListResult.getMoreOrderList().size() > 0) {
                mxRecycleView.finishLoadMore(true);
                orderAdapter.getDataList().addAll(CashierPool.queryOrderListResult.getMoreOrderList());
                orderAdapter.notifyDataSetChanged();
            } else {
                mxRecycleView.finishLoadMoreWithNoMoreData();
                currentPage--;
            }
        }
        // Tip mode 4 when rows exist, 0 when the list is empty.
        mxRecycleView.initTips(orderAdapter.getDataList().size() != 0 ? 4 : 0);
    }

    @MXBindHandler(INIT_ORDER_FAILURE)
    public void initOrderFailure() {
        if (currentPage == 1) {
            // A failed first page clears the list, so no rows from an earlier search stay on
            // screen.
            orderAdapter.getDataList().clear();
            orderAdapter.notifyDataSetChanged();
            mxRecycleView.finishRefresh(false);
        } else {
            mxRecycleView.finishLoadMore(false);
            currentPage--;
        }
    }

    @MXBindHandler(OPERATE_ORDER_SUCCESS)
    public void initOrderOperatorSuccess() {
        // Acts only while visible, so a hidden screen shows no toast and starts no refresh.
        if (!isVisible()) {
            return;
        }
        ToastUtil.showToast(getActivity(), "操作成功");
        mxRecycleView.autoRefresh();
    }

    @MXBindHandler(OPERATE_ORDER_FAILURE)
    public void initOrderOperatorFailure(Bundle bundle) {
        if (!isVisible()) {
            return;
        }
        ConfirmInfoDialog confirmInfoDialog = showDialog(ConfirmInfoDialog.class);
        // The dialog text comes from the "message" entry of the bundle and is filled in once the
        // dialog is shown.
        confirmInfoDialog.setOnShowListener(fragment -> confirmInfoDialog.initData(bundle.getString("message"), null));
    }

    /**
     * 取消配送
     */
    @MXBindHandler(CANCEL_DELIVER_ORDER)
    public void cancelDeliverOrder() {
        if (!isVisible()) {
            return;
        }
        YesOrNoDialog yesOrNoDialog = showDialog(YesOrNoDialog.class);
        yesOrNoDialog.setOnShowListener(fragment -> yesOrNoDialog.initData("确定取消配送?", new YesOrNoDialog.OkListener() {
            @Override
            public void onOk() {
                // The order to cancel is read from the pool entry "cur_order_info"; if that entry
                // is missing, no request is sent.
                OrderData orderData = (OrderData) CashierPool.get("cur_order_info", null);
                if (orderData == null) {
                    return;
                }
                HttpAction.cancelDeliverOrder(orderData.getOrderId());
            }

            @Override
            public void onCancel() {

            }
        }));
    }
}
