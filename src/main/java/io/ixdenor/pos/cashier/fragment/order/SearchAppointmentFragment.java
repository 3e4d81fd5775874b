/*
 * Searches appointment orders page by page and opens a detail screen for a tapped row. A refresh
 * resets currentPage to 1, then doSearch sends through HttpAction either the typed keyword alone
 * or, when it is empty, the chosen date plus the payStatus filter, ten rows per page. Results come
 * back as handler messages: INIT_ORDER_SUCCESS reads CashierPool.queryAppointmentListResult to
 * replace or extend the adapter's list, and a failure or empty later page steps currentPage back.
 * Filter checkboxes act as one choice, applied only on OK. Hiding sets a pool flag so the next
 * onShow resets everything.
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

import com.drasatro.frame.utils.MXUtilsDateTime;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.AppointmentAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.AppointmentOrderData;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.fragment.SunMiScanFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.IconTextView;
import io.ixdenor.pos.cashier.view.MXRecycleView;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

@SuppressWarnings("unused")
@MXInjectLayout(R.layout.fragment_search_appointment)
public class SearchAppointmentFragment extends MXBaseFragment<MXBaseData> implements DatePickerDialog.OnDateSetListener {
    /**
     * Created once in initToday and reused; its date callback is this fragment's onDateSet.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Selected search date, set by initToday and onDateSet and read by doSearch, so initToday must
     * run before the first search.
     */
    private Calendar calendar;
    @MXBindView(R.id.drawerLayout)
    private DrawerLayout dlFilter;
    @MXBindView(R.id.edtSearch)
    private EditText edtSearch;
    @MXBindView(R.id.mxRecycleView)
    private MXRecycleView mxRecycleView;
    @MXBindView(R.id.tvDate)
    private IconTextView tvDate;
    @MXBindView(R.id.chbExpired)
    private CheckBox chbExpired;
    @MXBindView(R.id.chbAfterServe)
    private CheckBox chbAfterServe;
    @MXBindView(R.id.chbFinished)
    private CheckBox chbFinished;
    @MXBindView(R.id.chbWaitService)
    private CheckBox chbWaitService;
    @MXBindView(R.id.chbNewOrder)
    private CheckBox chbNewOrder;
    /**
     * The five filter boxes in a fixed order; each tag must parse as an integer, since
     * onDrawerClosed and onFilterOk call Integer.parseInt on it.
     */
    private ArrayList<CheckBox> payStatusGroup;
    private AppointmentAdapter orderAdapter;
    /**
     * True while the drawer is open without OK having been pressed; onDrawerClosed uses it to undo
     * unconfirmed checkbox changes.
     */
    private boolean isOnlyCloseFilter = false;
    /**
     * Applied status filter, 0 when no box is checked; it is only sent when the keyword is empty.
     */
    private int payStatus = 0;
    /**
     * Keyword captured on page 1 and reused for later pages, so text edited while scrolling does
     * not mix two searches in one list.
     */
    private String searchValue = "";
    /**
     * One-based page index shared by the refresh and load-more listeners and the result handlers.
     */
    private int currentPage = 1;
    public static final int INIT_ORDER_SUCCESS = 1;
    public static final int INIT_ORDER_FAILURE = 2;
    public static final int OPERATE_ORDER_SUCCESS = 3;
    public static final int OPERATE_ORDER_FAILURE = 4;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        orderAdapter = new AppointmentAdapter(getActivity());
        orderAdapter.setOnItemClickListener(item -> {
            // Rows without an attached tag are ignored; otherwise the order goes to the detail
            // fragment through CashierPool.
            if (item.getTag() == null) return;
            CashierPool.put("cur_appointment", (AppointmentOrderData) item.getTag());
            getManager().changeFragment(AppointmentDetailFragment.class);
        });

        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mxRecycleView.setAdapter(orderAdapter);

        mxRecycleView.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean isRefresh) {
                SearchAppointmentFragment.this.currentPage = 1;
                // Load-more is turned off here and turned back on in initOrderSuccess once page 1
                // has arrived.
                mxRecycleView.setEnableLoadMore(false);
                SearchAppointmentFragment.this.doSearch();
            }

            @Override
            public void onLoadMoreListener() {
                // The page is advanced before the request; the result handlers step it back if
                // that page fails or comes back empty.
                SearchAppointmentFragment.this.currentPage += 1;
                SearchAppointmentFragment.this.doSearch();
            }
        });

        edtSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtSearch, 0);
            } else {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // Locked closed so edge swipes cannot open the filter; it opens only through openDrawer in
        // onFilter, which the lock does not block.
        dlFilter.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        dlFilter.setScrimColor(ContextCompat.getColor(getActivity(), R.color.mx_transparent_30));
        dlFilter.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                isOnlyCloseFilter = true;
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                if (isOnlyCloseFilter) {
                    for (CheckBox checkBox : payStatusGroup) {
                        // Closed without OK, the boxes are restored to the applied filter: with
                        // payStatus 2, only a box whose tag is 2 ends up checked and any box the
                        // user ticked meanwhile is cleared.
                        checkBox.setChecked(payStatus == Integer.parseInt(String.valueOf(checkBox.getTag())));
                    }
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        // payStatusGroup is null until this runs, and onResetFilterView and onDrawerClosed both
        // iterate it.
        initCheckBoxGroup();
    }

    private void doSearch() {
        // Later pages keep the keyword of the first page.
        if (currentPage == 1) {
            searchValue = edtSearch.getText().toString();
        }
        // Keyword and filters exclude each other: an empty keyword searches by date and status, a
        // non-empty one sends an empty date and status 0 so only the keyword narrows results.
        if (searchValue.isEmpty()) {
            String date = MXUtilsDateTime.date2String(calendar.getTimeInMillis(), "yyyy-MM-dd");
            HttpAction.searchAppointment(searchValue, date, payStatus, currentPage, 10, 0);
        } else {
            HttpAction.searchAppointment(searchValue, "", 0, currentPage, 10, 0);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The flag defaults to true when absent, so the first showing also resets; onHiddenChanged
        // sets it whenever the fragment is hidden.
        if ((boolean) CashierPool.get("need_fresh_appointment_search", true)) {
            // Runs before the refresh below because doSearch reads calendar.
            initToday();
            searchValue = "";
            payStatus = 0;
            onResetFilterView();
            edtSearch.getText().clear();
            // The old rows are dropped and a tip shown before autoRefresh asks for page 1 of
            // today's orders.
            orderAdapter.clear();
            edtSearch.requestFocus();
            mxRecycleView.initTips(0, "请输入查询订单信息");
            mxRecycleView.autoRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            CashierPool.put("need_fresh_appointment_search", true);
        }
    }

    @MXBindClick(interval = 1000, value = R.id.tvDate)
    public void onDate() {
        datePickerDialog.show();
    }

    @MXBindClick(interval = 1000, value = R.id.tvFilter)
    public void onFilter() {
        // The keyboard is hidden first so it does not stay over the opened drawer.
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        dlFilter.openDrawer(Gravity.START);
    }

    @MXBindClick(interval = 1000, value = R.id.tvReset)
    public void onResetFilterView() {
        // Only the boxes change; payStatus keeps its value until onFilterOk applies the new
        // choice.
        resetGroup(payStatusGroup);
    }

    private void resetGroup(ArrayList<CheckBox> group) {
        for (CheckBox cb : group) {
            cb.setChecked(false);
        }
    }

    @MXBindClick(interval = 1000, value = R.id.tvFilterOk)
    public void onFilterOk() {
        // Cleared before closing so the closed callback keeps the new ticks instead of reverting
        // them.
        isOnlyCloseFilter = false;
        dlFilter.closeDrawer(Gravity.START);

        payStatus = 0;
        // Boxes are scanned in payStatusGroup order and the first checked one wins;
        // doWithSingleBox keeps at most one checked, and with none checked payStatus stays 0.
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
        // Set from today's date formatted as yyyy-MM-dd, so only the date part is carried over,
        // not the current time.
        calendar.setTimeInMillis(MXUtilsDateTime.string2LongDate(MXUtilsDateTime.getCurrentDate("yyyy-MM-dd")));
        // Built once; later resets only move its shown date back to today.
        if (datePickerDialog == null)
            datePickerDialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        else
            datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        tvDate.setText(MXUtilsDateTime.getCurrentDate("yyyy-MM-dd") + Html.fromHtml(getResources().getString(R.string.icon_space_date)));
    }

    @Override
    @MXBindClick(interval = 1000L, value = R.id.tvClose)
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @MXBindClick(interval = 1000, value = R.id.tvSearch)
    public void onSearch() {
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        // Hiding the keyboard first, the refresh then reads the keyword again because it starts at
        // page 1.
        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        mxRecycleView.autoRefresh();
    }

    @MXBindClick(interval = 1000, value = R.id.tvScan)
    public void onScan() {
        // The value 5 is stored under scan_type before switching, and the scanner fragment is
        // chosen by device model.
        CashierPool.put("scan_type", 5);
        if (PhoneModelUtil.isSunMi()) {
            getManager().changeFragment(SunMiScanFragment.class);
        } else {
            getManager().changeFragment(AppointmentScanFragment.class);
        }
    }

    private void initCheckBoxGroup() {
        payStatusGroup = new ArrayList<>();
        payStatusGroup.add(chbNewOrder);
        payStatusGroup.add(chbWaitService);
        payStatusGroup.add(chbFinished);
        payStatusGroup.add(chbAfterServe);
        payStatusGroup.add(chbExpired);
        addCheckChangeListener(payStatusGroup);
    }

    private void addCheckChangeListener(final ArrayList<CheckBox> checkBoxes) {
        for (final CheckBox checkBox : checkBoxes) {
            if (checkBox == null) continue;
            // Only a click that leaves a box checked clears the others, so clicking a checked box
            // unchecks it and leaves no filter selected.
            checkBox.setOnClickListener(v -> {
                if (checkBox.isChecked()) {
                    doWithSingleBox(checkBoxes, checkBox);
                }
            });
        }
    }

    private void doWithSingleBox(ArrayList<CheckBox> checkBoxes, CheckBox currentCheckBox) {
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setChecked(checkBox == currentCheckBox);
        }
    }

    @MXBindHandler(INIT_ORDER_SUCCESS)
    public void initOrderSuccess(Bundle bundle) {
        if (this.currentPage == 1) {
            mxRecycleView.finishRefresh(true);
            mxRecycleView.setEnableLoadMore(true);
            orderAdapter.setDataList(CashierPool.queryAppointmentListResult.getList());
            // A page-1 result whose bundle has isFromScanSearch 1 marks the list as having no more
            // data.
            int isFromScanSearch = bundle.getInt("isFromScanSearch");
            mxRecycleView.setNoMoreData(isFromScanSearch == 1);
        } else {
            // An empty later page ends loading and steps currentPage back, so page 3 coming back
            // empty returns the counter to 2, the last page actually shown.
            if (CashierPool.queryAppointmentListResult.getMoreList().size() > 0) {
                mxRecycleView.finishLoadMore(true);
                orderAdapter.getDataList().addAll(CashierPool.queryAppointmentListResult.getMoreList());
                orderAdapter.notifyDataSetChanged();
            } else {
                mxRecycleView.finishLoadMoreWithNoMoreData();
                this.currentPage -= 1;
            }
        }
        // Tip state 0 is used when the list is empty and 4 otherwise.
        mxRecycleView.initTips(orderAdapter.getDataList().size() == 0 ? 0 : 4, "暂时没有找到相关订单信息～");
    }

    @MXBindHandler(INIT_ORDER_FAILURE)
    public void initOrderFailure() {
        // A failed first page clears stale rows; a failed later page keeps them and the page
        // counter is stepped back so the same page is requested again.
        if (currentPage == 1) {
            orderAdapter.getDataList().clear();
            orderAdapter.notifyDataSetChanged();
            mxRecycleView.finishRefresh(false);
        } else {
            mxRecycleView.finishLoadMore(false);
            currentPage -= 1;
        }
    }

    @MXBindHandler(OPERATE_ORDER_SUCCESS)
    public void initOrderOperatorSuccess() {
        // Only a visible fragment reacts, showing a toast and reloading the list.
        if (isVisible()) {
            ToastUtil.showToast(getActivity(), "操作成功");
            mxRecycleView.autoRefresh();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Calendar and DatePicker both count months from 0, so the month passes through unchanged
        // while the label adds 1, printing month index 0 as 01.
        calendar.set(year, month, dayOfMonth);
        String value = String.format("%d-%02d-%02d", year, month + 1, dayOfMonth);
        tvDate.setText(value + Html.fromHtml(getResources().getString((R.string.icon_space_date))));
        mxRecycleView.autoRefresh();
    }

    @MXBindHandler(OPERATE_ORDER_FAILURE)
    public void refuseOrderFailure(final Bundle bundle) {
        if (isVisible()) {
            final ConfirmInfoDialog confirmInfoDialog = showDialog(ConfirmInfoDialog.class);
            // The message from the bundle is filled into the dialog in its onShow listener, once
            // the dialog is showing.
            confirmInfoDialog.setOnShowListener(dialog -> confirmInfoDialog.initData(bundle.getString("message"), null));
        }
    }

    private boolean isNoMoreData(int size, int total, int pageSize, int currentPage) {
        return (currentPage - 1) * pageSize + size == total;
    }
}
