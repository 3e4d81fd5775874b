/*
 * Shows the member deposit orders page by page and narrows them by a status radio group, a
 * date-time range, and product types and users chosen in a side drawer. Pull-to-refresh and
 * load-more both go through doWithSearch, which sends the current page (page size 20) to
 * HttpAction.queryDepositProductList. The response comes back through the INIT_DEPOSIT_SUCCESS or
 * INIT_DEPOSIT_FAILURE handlers, which read CashierPool.depositOrderResult and keep currentPage in
 * line with what was actually loaded. Drawer picks live in the adapters' select lists until OK
 * copies them into typeList and userIds; closing the drawer any other way puts the committed picks
 * back. Cancel and expired-take each pass through a confirm dialog and, when the login settings
 * ask for it, a password dialog.
 */
package io.ixdenor.pos.cashier.fragment.member.saveAndTake;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.drasatro.frame.utils.MXUtilsDateTime;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.ProductTypeAdapter;
import io.ixdenor.pos.cashier.adapter.SaveTakeAdapter;
import io.ixdenor.pos.cashier.adapter.UserAdapter;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.dialog.DateTimePickDialog;
import io.ixdenor.pos.cashier.dialog.DateTimeRangeDialog;
import io.ixdenor.pos.cashier.dialog.InputVerificationDialog;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.DepositOrderData;
import io.ixdenor.pos.cashier.model.ProductType;
import io.ixdenor.pos.cashier.model.UserInfo;
import io.ixdenor.pos.cashier.view.MXRecycleView;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 会员-寄存
 */
@MXInjectLayout(R.layout.fragment_save_take)
public class SaveTakeManageFragment extends MXBaseFragment<MXBaseData> {

    /**
     * Handler message codes; each value is bound by MXBindHandler to exactly one method below.
     */
    public static final int INIT_DEPOSIT_SUCCESS = 1;
    public static final int INIT_DEPOSIT_FAILURE = 2;
    public static final int RESET_TODAY = 3;
    public static final int OPERATE_SUCCESS = 4;
    public static final int EDIT_DEPOSIT = 5;

    public static final int CANCEL_DEPOSIT = 7;
    public static final int EXPIRED_TAKE = 8;

    public static final int GO_DETAIL = 6;

    /**
     * Set when the drawer opens. onFilterOk clears it before closing, so onDrawerClosed only
     * reverts the selections when the drawer was dismissed without OK.
     */
    private boolean isOnlyCloseFilter = false;

    /**
     * Query time bounds. reset2Today sets them to 00:00:00 and 23:59:59 of the current day, and
     * the range dialog replaces them with its own Calendar objects.
     */
    Calendar startCalendar;
    Calendar endCalendar;
    @MXBindView(R.id.rvUser)
    private RecyclerView rvUser;
    @MXBindView(R.id.rvType)
    private RecyclerView rvType;
    @MXBindView(R.id.drawerLayout)
    private DrawerLayout dlFilter;
    @MXBindView(R.id.rgStatus)
    private RadioGroup rgStatus;

    @MXBindView(R.id.mxRecycleView)
    MXRecycleView mxRecycleView;

    private SaveTakeAdapter saveTakeAdapter;
    private UserAdapter userAdapter;
    ProductTypeAdapter productTypeAdapter;

    /**
     * Committed filter IDs sent with every query. They are kept apart from the adapters' select
     * lists, which hold picks not yet confirmed.
     */
    private ArrayList<Long> userIds;
    private ArrayList<Long> typeList;

    /**
     * Status code sent to the server. It is set again from rgStatus on each query: saving "1",
     * took "2", canceled "3", expired "4".
     */
    private String status = "1";

    /**
     * 1-based page number. It is raised before a load-more and lowered again when that page fails
     * or comes back empty, so after each response it points at the last page really shown.
     */
    private int currentPage = 1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userIds = new ArrayList<>();
        typeList = new ArrayList<>();
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        // The calendars must exist before reset2Today writes into them.
        reset2Today();

        // Both filter grids lay their chips out in 3 columns.
        rvType.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvType.setNestedScrollingEnabled(false);
        productTypeAdapter = new ProductTypeAdapter(getActivity());
        rvType.setHasFixedSize(true);
        rvType.setAdapter(productTypeAdapter);

        rvUser.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvUser.setNestedScrollingEnabled(false);
        userAdapter = new UserAdapter(getActivity());
        rvUser.setHasFixedSize(true);
        rvUser.setAdapter(userAdapter);

        saveTakeAdapter = new SaveTakeAdapter(getActivity());
        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mxRecycleView.setAdapter(saveTakeAdapter);

        // Refresh restarts at page 1 and load-more asks for the next page; both reuse
        // doWithSearch.
        mxRecycleView.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean needTransparent) {
                currentPage = 1;
                doWithSearch();
            }

            @Override
            public void onLoadMoreListener() {
                currentPage++;
                doWithSearch();
            }
        });
        // Each row view carries its DepositOrderData as its tag.
        saveTakeAdapter.setOnItemClickListener(view1 -> {
            DepositOrderData data = (DepositOrderData) view1.getTag();
            onProductDetail(data);
        });

        // Locked closed, so a swipe cannot open the drawer; only onFilter opens it.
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

            // After a dismissal without OK, both select lists are rebuilt from typeList and
            // userIds, so the drawer again shows the filters the list is really using.
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                if (isOnlyCloseFilter) {
                    productTypeAdapter.getSelectList().clear();
                    for (ProductType productType : productTypeAdapter.getDataList()) {
                        if (typeList.contains(productType.getId())) {
                            productTypeAdapter.getSelectList().add(productType);
                        }
                    }
                    productTypeAdapter.notifyDataSetChanged();
                    userAdapter.getSelectList().clear();
                    for (UserInfo userInfo : userAdapter.getDataList()) {
                        if (userIds.contains(userInfo.getUserId())) {
                            userAdapter.getSelectList().add(userInfo);
                        }
                    }
                    userAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // A status change first ends any pending load-more when past page 1. If autoRefresh(false)
        // reports false, page 1 is queried directly instead.
        rgStatus.setOnCheckedChangeListener((group, checkedId) -> {
            if (currentPage > 1) {
                mxRecycleView.finishLoadMore(true);
            }
            if (!mxRecycleView.autoRefresh(false)) {
                currentPage = 1;
                doWithSearch();
            }
        });
        // First load when the view is built.
        mxRecycleView.autoRefresh(false);
    }

    /**
     * Guarded by the deposit_product_detail permission annotation. A null row is ignored;
     * otherwise the detail is requested by the order id.
     */
    @MXCheckPermission("deposit_product_detail")
    public void onProductDetail(final DepositOrderData data) {
        if (data == null) {
            return;
        }
        HttpAction.queryDepositDetail(data.getId());
    }

    private void doWithSearch() {
        // Load-more stays off while page 1 loads; initDepositSuccess turns it back on. This stops
        // a load-more from racing a refresh.
        if (currentPage == 1) {
            mxRecycleView.setEnableLoadMore(false);
        }
            // If the checked id matches none of these cases, the previous status is sent again.
            switch (rgStatus.getCheckedRadioButtonId()) {
                case R.id.rbCanceled:
                    status = "3";
                    break;
                case R.id.rbExpired:
                    status = "4";
                    break;
                case R.id.rbSaving:
                    status = "1";
                    break;
                case R.id.rbTook:
                    status = "2";
                    break;
            }

            // Both bounds are sent as "yyyy-MM-dd HH:mm:ss" strings, together with the committed
            // type and user IDs and a page size of 20.
            HttpAction.queryDepositProductList(
                    MXUtilsDateTime.date2String(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"),
                    MXUtilsDateTime.date2String(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss")
                    , status, typeList, userIds, currentPage, 20);
    }

    /**
     * Puts back today's range, unselects the drawer chips and drops the committed IDs. It does not
     * query by itself; onShow refreshes afterwards.
     */
    @MXBindHandler(RESET_TODAY)
    public void resetFilter() {
        reset2Today();
        onResetFilterView();
        typeList.clear();
        userIds.clear();
    }


    /**
     * Reloads the list only while this fragment is visible.
     */
    @MXBindHandler(OPERATE_SUCCESS)
    public void operateSuccess() {
        if (isVisible()) {
            mxRecycleView.autoRefresh();
        }
    }

    /**
     * Switches to UpdateDepositFragment and runs initData on its first show only; removing the
     * listener keeps later shows from initialising it again.
     */
    @MXBindHandler(EDIT_DEPOSIT)
    public void editDeposit() {
       UpdateDepositFragment f = (UpdateDepositFragment) getManager().changeFragment(UpdateDepositFragment.class);
       f.setOnShowListener(o -> {
           f.initData();
           f.setOnShowListener(null);
       });
    }

    /**
     * Confirm, then cancel the deposit whose long "id" is in bd. When getIsSensitiveCheck() is 1 a
     * password is asked for first; otherwise null is sent as the password.
     */
    @MXCheckPermission("deposit_product_cancel")
    @MXBindHandler(CANCEL_DEPOSIT)
    public void editDeposit(final Bundle bd) {
        YesOrNoDialog dialog = showDialog(YesOrNoDialog.class);
        dialog.setOnShowListener(o -> {
            dialog.initData("确定取消寄存吗", new YesOrNoDialog.OkListener() {
                @Override
                public void onOk() {
                    // Reads the deposit settings that came back with the login result in
                    // CashierPool.
                    if (CashierPool.loginResult.getDepositInfo().getIsSensitiveCheck() == 1) {
                        InputVerificationDialog dialog = showDialog(InputVerificationDialog.class);
                        dialog.setOnShowListener(o -> {
                            dialog.setOkListener(new InputVerificationDialog.OkListener() {
                                @Override
                                public void onOk(String password) {
                                    HttpAction.cancelDeposit(bd.getLong("id"), password);
                                    dialog.setOnShowListener(null);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        });
                    } else {
                        HttpAction.cancelDeposit(bd.getLong("id"), null);
                    }
                }

                @Override
                public void onCancel() {
                }
            });

            // The listener is removed after the first show, so showing the same dialog again does
            // not set up the confirm text and callbacks a second time.
            dialog.setOnShowListener(null);
        });
    }

    /**
     * Same confirm-then-optional-password flow as cancel, but ends in HttpAction.overdue for the
     * order's "id".
     */
    @MXCheckPermission("deposit_expire_take")
    @MXBindHandler(EXPIRED_TAKE)
    public void expiredTake(final Bundle bd) {
        YesOrNoDialog dialog = showDialog(YesOrNoDialog.class);
        dialog.setOnShowListener(o -> {
            dialog.initData("确定过期提取吗", new YesOrNoDialog.OkListener() {
                @Override
                public void onOk() {
                    if (CashierPool.loginResult.getDepositInfo().getIsSensitiveCheck() == 1) {
                        InputVerificationDialog dialog = showDialog(InputVerificationDialog.class);
                        dialog.setOnShowListener(o -> {
                            dialog.setOkListener(new InputVerificationDialog.OkListener() {
                                @Override
                                public void onOk(String password) {
                                    HttpAction.overdue(bd.getLong("id"), password);
                                    dialog.setOnShowListener(null);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        });
                    } else {
                        HttpAction.overdue(bd.getLong("id"), null);
                    }
                }

                @Override
                public void onCancel() {
                }
            });

            dialog.setOnShowListener(null);
        });
    }

    /**
     * Opens the detail screen only while this list is visible and hands it the whole bundle once,
     * on its first show.
     */
    @MXBindHandler(GO_DETAIL)
    public void goDetail(final Bundle bd) {
        if (isVisible()) {
            DepositDetailFragment df = (DepositDetailFragment) getManager().changeFragment(DepositDetailFragment.class);
            df.setOnShowListener(o -> {
                df.initData(bd);
                df.setOnShowListener(null);
            });
        }
    }

    /**
     * todayStart is midnight of the current date. The end adds 86,400,000 ms (one day) minus 1,000
     * ms, so for midnight T the range is T to T+86,399,000, that is 00:00:00 to 23:59:59.
     */
    private void reset2Today() {
        long todayStart = MXUtilsDateTime.string2LongDate(MXUtilsDateTime.getCurrentDate("yyyy-MM-dd"));
        startCalendar.setTimeInMillis(todayStart);
        endCalendar.setTimeInMillis(todayStart + 86400000L - 1000);
    }

    /**
     * Closes the filter drawer and sets need_fresh_deposit, so the next onShow reloads the list.
     */
    @Override
    protected void onClose() {
        super.onClose();

        // 关闭筛选菜单
        dlFilter.closeDrawer(Gravity.START);

        CashierPool.put("need_fresh_deposit", true);
    }

    /**
     * Each time the fragment is shown the filters go back to today with nothing selected. It
     * reloads when need_fresh_deposit is true, which is also the default when the key is absent.
     */
    @Override
    protected void onShow() {
        super.onShow();
        resetFilter();
        if ((boolean) CashierPool.get("need_fresh_deposit", true)) {
            mxRecycleView.autoRefresh(false);
        }
    }

    /**
     * Sets a flag in the pool for the search screen, then switches to it.
     */
    @MXBindClick(value = R.id.btnSearch, interval = 500)
    public void onSearch() {
        CashierPool.put("need_fresh_deposit_search", true);
        getManager().changeFragment(SearchSaveTakeFragment.class);
    }

    @MXBindClick(value = R.id.btnFilter, interval = 1000)
    public void onFilter() {
        dlFilter.openDrawer(Gravity.START);
    }

    /**
     * When CashierPool.isNeedRefreshDepositFilter is set, it clears that flag, drops all picks and
     * reloads both chip lists from the pool, using an empty list when a result is null. Otherwise
     * it unselects each picked chip one by one. The loops run over a copy, because removing from
     * the list being iterated would throw ConcurrentModificationException.
     */
    @MXBindClick(value = R.id.tvReset, interval = 1000)
    public void onResetFilterView() {

        if (CashierPool.isNeedRefreshDepositFilter) {
            CashierPool.isNeedRefreshDepositFilter = false;
            userAdapter.getSelectList().clear();
            productTypeAdapter.getSelectList().clear();
            userAdapter.setDataList(CashierPool.userResult != null ? CashierPool.userResult.getUserList() : new ArrayList<>());
            productTypeAdapter.setDataList(CashierPool.productTypeResult != null ? CashierPool.productTypeResult.getCateList() : new ArrayList<>());
        } else {
            for (UserInfo userInfo : new ArrayList<>(userAdapter.getSelectList())) {
                userAdapter.getSelectList().remove(userInfo);
                userAdapter.notifyItemChanged(userAdapter.getDataList().indexOf(userInfo));
            }

            for (ProductType productType : new ArrayList<>(productTypeAdapter.getSelectList())) {
                productTypeAdapter.getSelectList().remove(productType);
                productTypeAdapter.notifyItemChanged(productTypeAdapter.getDataList().indexOf(productType));
            }
        }
    }

    /**
     * isOnlyCloseFilter is cleared before closeDrawer, so the close callback keeps these picks.
     * IDs are copied without duplicates and the list is then refreshed with them.
     */
    @MXBindClick(value = R.id.tvOK, interval = 1000)
    public void onFilterOk() {
        isOnlyCloseFilter = false;
        dlFilter.closeDrawer(Gravity.START);

        typeList.clear();
        for (ProductType productType : productTypeAdapter.getSelectList()) {
            if (!typeList.contains(productType.getId())) {
                typeList.add(productType.getId());
            }
        }
        userIds.clear();
        for (UserInfo userInfo : userAdapter.getSelectList()) {
            if (!userIds.contains(userInfo.getUserId())) {
                userIds.add(userInfo.getUserId());
            }
        }

        mxRecycleView.autoRefresh(false);
    }

    /**
     * The range dialog starts at the current bounds. Confirming replaces both calendars and
     * refreshes. Each start or end pick opens a DateTimePickDialog, which writes its choice back
     * into the range dialog through updateStartTime or updateEndTime.
     */
    @MXBindClick(value = R.id.llStartTime, interval = 1000)
    public void onDate() {
        DateTimeRangeDialog dialog = showDialog(DateTimeRangeDialog.class);
        dialog.setOnShowListener(o -> {
            dialog.setStartAndEndCalendar(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis(), new DateTimeRangeDialog.DateSetListener() {
                @Override
                public void onConfirm(Calendar startTime, Calendar endTime) {
                    startCalendar = startTime;
                    endCalendar = endTime;
                    mxRecycleView.autoRefresh(false);
                }

                @Override
                public void onPickStartTime(Calendar startCalendar) {
                    DateTimePickDialog dialog2 = showDialog(DateTimePickDialog.class);
                    dialog2.setOnShowListener(o -> {
                        dialog2.setCalendar(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss", dialog::updateStartTime);
                    });
                }

                @Override
                public void onPickEndTime(Calendar endCalendar) {
                    DateTimePickDialog dialog2 = showDialog(DateTimePickDialog.class);
                    dialog2.setOnShowListener(o -> {
                        dialog2.setCalendar(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss", dialog::updateEndTime);
                    });
                }
            });
        });
    }

    /**
     * Page 1 replaces the rows and turns load-more on again. A later page appends getMoreList()
     * or, when that is empty, marks no more data and steps the page back; for example, an empty
     * page 3 leaves currentPage at 2. The tip state depends on whether any rows are shown.
     */
    @MXBindHandler(INIT_DEPOSIT_SUCCESS)
    public void initDepositSuccess() {
        if (currentPage == 1) {
            mxRecycleView.finishRefresh(true);
            mxRecycleView.setNoMoreData(false);
            mxRecycleView.setEnableLoadMore(true);
            saveTakeAdapter.setDataList(CashierPool.depositOrderResult.getList());
        } else {
            if (CashierPool.depositOrderResult.getMoreList().size() > 0) {
                mxRecycleView.finishLoadMore(true);
                saveTakeAdapter.getDataList().addAll(CashierPool.depositOrderResult.getMoreList());
                saveTakeAdapter.notifyDataSetChanged();
            } else {
                mxRecycleView.finishLoadMoreWithNoMoreData();
                currentPage--;
            }
        }
        mxRecycleView.initTips(saveTakeAdapter.getDataList().size() != 0 ? 4 : 0,
                "暂时没有找到相关寄存信息～");
    }

    /**
     * A failed page 1 empties the list. A failed later page keeps the rows already shown and steps
     * currentPage back, so the next load-more asks for the same page again.
     */
    @MXBindHandler(INIT_DEPOSIT_FAILURE)
    public void initDepositFailure() {
        if (currentPage == 1) {
            saveTakeAdapter.getDataList().clear();
            saveTakeAdapter.notifyDataSetChanged();
            mxRecycleView.finishRefresh(false);
        } else {
            mxRecycleView.finishLoadMore(false);
            currentPage--;
        }
    }

    /**
     * Makes a group of check boxes act like radio buttons: only clickBox ends up checked, and
     * every other box is unchecked.
     */
    private void doWithSingleBox(ArrayList<CheckBox> boxes, CheckBox clickBox) {
        for (CheckBox checkBox : boxes) {
            checkBox.setChecked(checkBox == clickBox);
        }
    }


    /**
     * Guarded by the deposit_order_add permission. It opens NewDepositFragment and runs initData
     * on its first show only.
     */
    @MXBindClick(value = R.id.btnNew, interval = 1000)
    @MXCheckPermission("deposit_order_add")
    public void newTake() {
        NewDepositFragment f = (NewDepositFragment) getManager().changeFragment(NewDepositFragment.class);
        f.setOnShowListener(o -> {
            f.initData();
            f.setOnShowListener(null);
        });
    }

    /**
     * Runs the fragment's normal back handling.
     */
    @MXBindClick(value = R.id.ivBack, interval = 1000)
    public void onBack() {
        onBackPressed();
    }

}
