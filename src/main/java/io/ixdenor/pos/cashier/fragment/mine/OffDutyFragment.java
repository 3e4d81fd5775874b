/*
 * Shows a shift settlement summary for a time range and lets the user narrow it by cashier and by
 * range from a side drawer, then print it. onViewCreated builds the adapters and the drawer.
 * onShow resets the cashier list, the selection and the range to today, fills the header, and
 * requests the settlement for the current cash desk, or for 0L when no desk is set. The drawer
 * edits pending values (temStartCalendar, temEndCalendar and the adapter selection), and
 * onFilterOk copies them into the applied range and userIds before requesting again. The handlers
 * bound to INIT_SUMMARY_SUCCESS and INIT_SUMMARY_FAILURE read CashierPool.settleAccountResult, and
 * onPrint prints the applied range.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsDateTime;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.SettleDetailAdapter;
import io.ixdenor.pos.cashier.adapter.UserAdapter;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.dialog.DateTimePickDialog;
import io.ixdenor.pos.cashier.dialog.DateTimeRangeDialog;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.CashDesk;
import io.ixdenor.pos.cashier.model.SettleAccountResult;
import io.ixdenor.pos.cashier.model.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 班次管理
 */
@MXInjectLayout(R.layout.fragment_off_duty)
public class OffDutyFragment extends MXBaseFragment<MXBaseData> {

    /**
     * Outer scroller of the summary; onShow scrolls it back to the top on every show.
     */
    @MXBindView(R.id.scContent)
    private ScrollView scContent;

    /**
     * Header title; onShow switches it between the desk string and the no-desk string.
     */
    @MXBindView(R.id.tvTitleType)
    private TextView tvTitleType;
    // 收银台
    @MXBindView(R.id.tvCashDesk)
    private TextView tvCashDesk;
    /**
     * Label beside tvCashDesk; onShow shows or hides both together, depending on whether a cash
     * desk is set.
     */
    @MXBindView(R.id.tvCashDeskTitle)
    private TextView tvCashDeskTitle;
    // 门店名称
    @MXBindView(R.id.tvShopName)
    private TextView tvShopName;
    // 收银员
    @MXBindView(R.id.tvCashier)
    private TextView tvCashier;
    /**
     * Set once in onViewCreated to Build.SERIAL.
     */
    @MXBindView(R.id.tvDevice)
    private TextView tvDevice;
    // 开始时间
    @MXBindView(R.id.tvStartTime)
    private TextView tvStartTime;
    // 结束时间
    @MXBindView(R.id.tvEndTime)
    private TextView tvEndTime;
    // 结算方式
    @MXBindView(R.id.tvSettleType)
    private TextView tvSettleType;
    // 门店收款
    @MXBindView(R.id.tvSopPayment)
    private TextView tvIncomeAmount;

    /**
     * Settlement record list; its layout manager refuses vertical scrolling, so the whole list
     * lays out inside scContent.
     */
    @MXBindView(R.id.rvSettleDetail)
    private RecyclerView rvSettleDetail;

    private SettleDetailAdapter settleDetailAdapter;

    /**
     * Filter drawer holding the cashier grid and the range row; it is locked closed, so it opens
     * only through openDrawer in clickSearch or onFilter.
     */
    @MXBindView(R.id.drawerLayout)
    private DrawerLayout dlFilter;

    @MXBindView(R.id.rvUser)
    private RecyclerView rvUser;

    private UserAdapter userAdapter;

    @MXBindView(R.id.tvChooseStartTime)
    TextView tvChooseStartTime;

    @MXBindView(R.id.tvChooseEndTime)
    TextView tvChooseEndTime;

    /**
     * Applied range, which the summary request, the header times and printing use; it is replaced
     * only in onShow and onFilterOk.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;

    /**
     * Pending range chosen in the drawer, copied into the applied range by onFilterOk; after
     * onShow both pairs refer to the same Calendar objects.
     */
    Calendar temStartCalendar;
    Calendar temEndCalendar;

    /**
     * Set when the drawer opens and not cleared in this code, so every later close rolls back the
     * unconfirmed cashier ticks.
     */
    private boolean isOnlyCloseFilter = false;

    /**
     * Applied cashier filter sent with each request; when no cashier is ticked it is sent empty.
     */
    private ArrayList<Long> userIds;
    /**
     * Cashiers offered in the drawer grid; onShow refills it from CashierPool according to the
     * login user's type.
     */
    private ArrayList<UserInfo> userInfos;

    /**
     * Message codes that select the MXBindHandler methods below.
     */
    public static final int INIT_SUMMARY_SUCCESS = 1;

    public static final int INIT_SUMMARY_FAILURE = 2;

    public static final int INIT_PRINT_SUCCESS = 3;

    /**
     * Each call drops any earlier filter: it rebuilds the cashier list, clears both selections and
     * the records, resets the range to today and asks for a fresh settlement.
     */
    @Override
    protected void onShow() {
        super.onShow();
        // The same list object is handed to userAdapter again below, so it is cleared in place
        // rather than replaced.
        userInfos.clear();
        //收银台不存在时,列出所有收银员
        if (CashierPool.cashDeskResult == null || CashierPool.cashDeskResult.getCurrentCodeInfo().size() <= 0) {
            if ( CashierPool.userQrCodeResult != null) {
                userInfos.addAll(CashierPool.userQrCodeResult.getUserList());
            }

        } else if ( CashierPool.loginResult.getUserInfo().getType() == 21 && CashierPool.userQrCodeResult != null){
            //类型为21的用户只能查看自己的收银记录
            for (UserInfo userInfo : CashierPool.userQrCodeResult.getUserList()
            ) {
                // Only the first entry matching the logged-in user is kept. If none matches, the
                // list stays empty. This branch is taken only when userQrCodeResult is present.
                if (userInfo.getUserId() == CashierPool.loginResult.getUserInfo().getUserId()){
                    userInfos.add(userInfo);
                    break;
                }
            }
        }else  {
            //列出所有收银员
            if(CashierPool.userQrCodeResult != null)
            userInfos.addAll(CashierPool.userQrCodeResult.getUserList());
        }
        // Clearing the selection and userIds together keeps the grid and the applied filter
        // matching: nothing ticked, nothing filtered.
        userAdapter.setDataList(userInfos);
        userAdapter.getSelectList().clear();
        userIds.clear();
        settleDetailAdapter.clear();
        // Midnight of today in local time, obtained by parsing today's date string back to
        // milliseconds.
        long current = MXUtilsDateTime.string2LongDate(MXUtilsDateTime.getCurrentDate("yyyy-MM-dd")); //当天凌晨
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(current);
        // The end is one second before the next midnight, so a day starting 00:00:00 ends at
        // 23:59:59.
        endCalendar.setTimeInMillis(current + 86400000L - 1000);
        // The pending range starts equal to the applied one, so the drawer opens showing it.
        temStartCalendar = startCalendar;
        temEndCalendar = endCalendar;
        // Without shop info the shop name view keeps whatever text it had.
        if(CashierPool.loginResult.getShopInfo()!=null) {
            tvShopName.setText(CashierPool.loginResult.getShopInfo().getShopName());
        }
        tvStartTime.setText(MXUtilsDateTime.date2String(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"));
        tvEndTime.setText(MXUtilsDateTime.date2String(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"));
        // The drawer labels mirror the applied range, reusing the header text just set.
        tvChooseStartTime.setText(String.format("开始时间:%s", tvStartTime.getText().toString()));
        tvChooseEndTime.setText(String.format("结束时间:%s", tvEndTime.getText().toString()));
        tvCashier.setText(CashierPool.loginResult.getUserInfo().getRealname());
        scContent.smoothScrollTo(0, 0);
        // The request carries the first desk's codeId when a desk exists, otherwise 0L; times go
        // out to the minute, so 23:59:59 is sent as 23:59.
        if (CashierPool.cashDeskResult != null && CashierPool.cashDeskResult.getCurrentCodeInfo().size() > 0) {
            CashDesk cashDesk = CashierPool.cashDeskResult.getCurrentCodeInfo().get(0);
            HttpAction.getSettleAccount(MXUtilsDateTime.date2String(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm"), MXUtilsDateTime.date2String(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm"), 2, userIds, cashDesk.getCodeId());
        } else {
            HttpAction.getSettleAccount(MXUtilsDateTime.date2String(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm"), MXUtilsDateTime.date2String(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm"), 2, userIds, 0L);
        }

        // Same desk test as the request above; with a desk the header shows its name, without one
        // the desk row is hidden.
        if (CashierPool.cashDeskResult != null && CashierPool.cashDeskResult.getCurrentCodeInfo().size() > 0) {
            CashDesk cashDesk = CashierPool.cashDeskResult.getCurrentCodeInfo().get(0);
            tvTitleType.setText(R.string.checkout_list_desk);
            tvCashDeskTitle.setVisibility(View.VISIBLE);
            tvCashDesk.setVisibility(View.VISIBLE);
            tvCashDesk.setText(cashDesk.getCodeName());
        } else {
            tvTitleType.setText(R.string.checkout_list);
            tvCashDeskTitle.setVisibility(View.GONE);
            tvCashDesk.setVisibility(View.GONE);
        }

    }


    /**
     * Hiding the fragment closes the drawer, which in turn runs the close listener's rollback.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            dlFilter.closeDrawer(GravityCompat.START);
        }
    }

    @SuppressLint("HardwareIds")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // userInfos and userIds are created here and only cleared in onShow, so this method must
        // run before onShow.
        userInfos = new ArrayList<>();
        // Build.SERIAL is a hardware identifier, hence the HardwareIds suppression on this method.
        tvDevice.setText(Build.SERIAL);
        settleDetailAdapter = new SettleDetailAdapter(getActivity());
        // No vertical scroll of its own, so the record list grows to full height and scContent
        // does all scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvSettleDetail.setLayoutManager(layoutManager);
        rvSettleDetail.setAdapter(settleDetailAdapter);

        userIds = new ArrayList<>();
        // Nested scrolling is turned off for the cashier grid, which lays cashiers out three per
        // row.
        rvUser.setNestedScrollingEnabled(false);
        rvUser.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        userAdapter = new UserAdapter(getActivity());
        rvUser.setAdapter(userAdapter);

        dlFilter.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Dims the content behind the open drawer with the 30 percent transparent colour.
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
                // Rebuilds the grid selection from userIds, the applied filter, so cashiers ticked
                // without OK are unticked again; the drawer time labels return to the applied
                // range, while temStartCalendar and temEndCalendar are left as they are.
                if (isOnlyCloseFilter) {
                    userAdapter.getSelectList().clear();
                    List<UserInfo> list = userAdapter.getDataList();
                    for (UserInfo item : list) {
                        if (userIds.contains(item.getUserId())) {
                            userAdapter.getSelectList().add(item);
                        }
                    }
                    userAdapter.notifyDataSetChanged();
                    tvChooseStartTime.setText(String.format("开始时间:%s", tvStartTime.getText().toString()));
                    tvChooseEndTime.setText(String.format("结束时间:%s", tvEndTime.getText().toString()));
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    @MXBindClick(value = R.id.tvSearch, interval = 1000L)
    public void clickSearch() {
        // Opens the same drawer as onFilter.
        dlFilter.openDrawer(GravityCompat.START);
    }

    @MXBindClick(R.id.rlChooseTime)
    public void chooseTime() {
        // The range dialog is configured inside its show callback, seeded with the applied range
        // rather than the pending one.
        DateTimeRangeDialog dialog=showDialog(DateTimeRangeDialog.class);
        dialog.setOnShowListener(fragment -> {
            dialog.setStartAndEndCalendar(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis(), new DateTimeRangeDialog.DateSetListener() {
                @Override
                public void onConfirm(Calendar startCalendar, Calendar endCalendar) {
                    // Confirming only stores the pending range and updates the drawer labels;
                    // nothing is requested until OK is pressed.
                    temStartCalendar = startCalendar;
                    temEndCalendar = endCalendar;
                    tvChooseStartTime.setText(String.format("开始时间:%s", MXUtilsDateTime.date2String(temStartCalendar.getTimeInMillis(),"yyyy-MM-dd HH:mm:ss")));
                    tvChooseEndTime.setText(String.format("结束时间:%s",MXUtilsDateTime.date2String(temEndCalendar.getTimeInMillis(),"yyyy-MM-dd HH:mm:ss")));
                }

                @Override
                public void onPickStartTime(Calendar calendar) {
                    // Opens a second picker seeded with the given time; its result is passed back
                    // to the range dialog through updateStartTime, and updateEndTime for the end.
                    DateTimePickDialog pickDialog = showDialog(DateTimePickDialog.class);
                    pickDialog.setOnShowListener(fragment1 ->
                        pickDialog.setCalendar(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss", dialog::updateStartTime));
                }

                @Override
                public void onPickEndTime(Calendar calendar) {
                    DateTimePickDialog pickDialog = showDialog(DateTimePickDialog.class);
                    pickDialog.setOnShowListener(fragment1 ->
                        pickDialog.setCalendar(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss", dialog::updateEndTime));
                }
            });
        });
    }

    /**
     * Applies the drawer: closes it, turns the ticked cashiers into userIds, copies the pending
     * range in, updates the header and requests again.
     */
    @MXBindClick(value = R.id.tvFilterOk, interval = 1000L)
    public void onFilterOk() {
        dlFilter.closeDrawer(GravityCompat.START);
        userIds.clear();
        // An empty selection leaves userIds empty, and that empty filter is sent as is.
        for (UserInfo user : userAdapter.getSelectList()) {
            userIds.add(user.getUserId());
        }
        startCalendar = temStartCalendar;
        endCalendar = temEndCalendar;
        tvStartTime.setText(MXUtilsDateTime.date2String(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"));
        tvEndTime.setText(MXUtilsDateTime.date2String(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"));
        // Unlike onShow, these times are sent with seconds, for example 23:59:59.
        if (CashierPool.cashDeskResult != null && CashierPool.cashDeskResult.getCurrentCodeInfo().size() > 0) {
            CashDesk cashDesk = CashierPool.cashDeskResult.getCurrentCodeInfo().get(0);
            HttpAction.getSettleAccount(MXUtilsDateTime.date2String(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"), MXUtilsDateTime.date2String(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"), 2, userIds, cashDesk.getCodeId());
        } else {
            HttpAction.getSettleAccount(MXUtilsDateTime.date2String(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"), MXUtilsDateTime.date2String(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"), 2, userIds, 0L);
        }
    }

    @MXBindClick(value = R.id.ivFilter, interval = 1000L)
    public void onFilter() {
        dlFilter.openDrawer(GravityCompat.START);
    }

    @MXBindClick(value = R.id.tvReset, interval = 1000L)
    public void onResetFilterView() {
        // Clears the cashier filter at once, both ticks and userIds, but the range change below
        // stays pending.
        userIds.clear();
        userAdapter.getSelectList().clear();
        userAdapter.notifyDataSetChanged();
        long current = MXUtilsDateTime.string2LongDate(MXUtilsDateTime.getCurrentDate("yyyy-MM-dd")); //当天凌晨
        // This sets a new pending range for today. The applied range stays as it was until OK is
        // pressed.
        temStartCalendar = Calendar.getInstance();
        temEndCalendar = Calendar.getInstance();
        temStartCalendar.setTimeInMillis(current);
        temEndCalendar.setTimeInMillis(current + 86400000L - 1000);
        tvChooseStartTime.setText(String.format("开始时间:%s", MXUtilsDateTime.date2String(temStartCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss")));
        tvChooseEndTime.setText(String.format("结束时间:%s", MXUtilsDateTime.date2String(temEndCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss")));
    }

    @MXBindClick(value = R.id.ivBack, interval = 1000L)
    public void onBack() {
        // Goes back through the base class's onBackPressed.
        onBackPressed();
    }

    /**
     * 打印
     */
    @MXBindClick(value = R.id.tvPrint, interval = 1000L)
    @MXCheckPermission("settlement_print")
    public void onPrint() {
        // Printing needs at least one loaded record; it prints the applied range with
        // CashierPool.settleAccountResult, and an empty shop name when shop info is missing.
        if (settleDetailAdapter.getDataList().size() > 0) {
            PrintController.getInstance().settlement(CashierPool.loginResult.getShopInfo() != null ? CashierPool.loginResult.getShopInfo().getShopName() : "", CashierPool.loginResult.getUserInfo().getRealname(),
                    MXUtilsDateTime.date2String(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"),
                    MXUtilsDateTime.date2String(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"), CashierPool.settleAccountResult);
        } else {
            ToastUtil.showToast(getActivity(), "无结算数据，请重试");
        }
    }
    /**
     * Reads the result kept in CashierPool; a null sum info keeps the previous amount text, and a
     * null record list keeps the current records.
     */
    @MXBindHandler(INIT_SUMMARY_SUCCESS)
    @SuppressLint("SetTextI18n")
    public void initSummarySuccess() {
        SettleAccountResult settleAccountResult = CashierPool.settleAccountResult;
        if (settleAccountResult != null) {
            tvSettleType.setText(settleAccountResult.getAcountTypeText());
            if (settleAccountResult.getSumInfo() != null) {
                // Amount is prefixed with ￥, for example an amount of 128.5 shows as ￥128.5.
                tvIncomeAmount.setText(String.format("￥%s", settleAccountResult.getSumInfo().getAmount()));
            }
            if (settleAccountResult.getRecordList() != null){
                settleDetailAdapter.setDataList(settleAccountResult.getRecordList());
            }
        }
    }

    /**
     * On failure the records and the amount are cleared, while the settle type text keeps its last
     * value.
     */
    @MXBindHandler(INIT_SUMMARY_FAILURE)
    public void initSummaryFailure() {
        settleDetailAdapter.clear();
        tvIncomeAmount.setText("");
    }

    /**
     * Sets the eight given views to the n_a string, and the income amount to format_rmb filled
     * with n_a.
     */
    private void initDataEmpty(TextView tvCountOrder, TextView tvInvalidBack, TextView tvTableOrder, TextView tvTablePayment,
                               TextView tvShopOrder, TextView tvRealPayment, TextView tvCollectAmount, TextView tvDiscountTotal) {
        tvCountOrder.setText(R.string.n_a);
        tvInvalidBack.setText(R.string.n_a);
        tvTableOrder.setText(R.string.n_a);
        tvTablePayment.setText(R.string.n_a);
        tvShopOrder.setText(R.string.n_a);
        tvRealPayment.setText(R.string.n_a);
        tvCollectAmount.setText(R.string.n_a);
        tvDiscountTotal.setText(R.string.n_a);
        tvIncomeAmount.setText(String.format(getString(R.string.format_rmb), getString(R.string.n_a)));
    }

    /**
     * After a print record sync succeeds, shows a toast and leaves the screen.
     */
    @MXBindHandler(INIT_PRINT_SUCCESS)
    public void setInitPrintSuccess() {
        ToastUtil.showToast(getActivity(), "打印记录同步成功");
        onBackPressed();
    }
}
