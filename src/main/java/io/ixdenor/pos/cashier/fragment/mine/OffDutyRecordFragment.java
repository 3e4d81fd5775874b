/*
 * Shows a paged list of shift handover records, filtered by a start and end time and by a set of
 * chosen users. A pull refresh asks HttpAction for page 1, and a load-more asks for the next page.
 * Both read the shared fields startCalendar, endCalendar, userIds and currentPage. Results come
 * back as INIT_RECORD_SUCCESS or INIT_RECORD_FAILURE to the bound handler methods, which read
 * CashierPool.settleRecordResult. A drawer of users holds the pending filter, which is copied into
 * userIds only when OK is pressed, and a range dialog replaces the two calendars before it
 * refreshes.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.drasatro.frame.utils.MXUtilsDateTime;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.DutyRecordAdapter;
import io.ixdenor.pos.cashier.adapter.UserAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.data.SettleRecordData;
import io.ixdenor.pos.cashier.dialog.DateTimePickDialog;
import io.ixdenor.pos.cashier.dialog.DateTimeRangeDialog;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.CashDesk;
import io.ixdenor.pos.cashier.model.UserInfo;
import io.ixdenor.pos.cashier.view.MXRecycleView;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 交班记录 - 主页面
 */
@MXInjectLayout(R.layout.fragment_off_duty_record)
public class OffDutyRecordFragment extends MXBaseFragment<MXBaseData> {
    public static final int INIT_RECORD_SUCCESS = 0x1;
    public static final int INIT_RECORD_FAILURE = 0x2;

    @MXBindView(R.id.mxRecycleView)
    MXRecycleView mxRecycleView;

    /**
     * Drawer holding the user filter grid; it is locked closed, so it opens only through
     * onDutyFilter, not by swiping.
     */
    @MXBindView(R.id.dlDutyRecord)
    private DrawerLayout dlDutyRecord;
    @MXBindView(R.id.rvUser)
    private RecyclerView rvUser;
    private UserAdapter userAdapter;
    /**
     * Committed filter sent with every query; it changes only in onDutyFilterOk and onFilterReset,
     * while the adapter's select list holds pending ticks.
     */
    private ArrayList<Long> userIds;

    private DutyRecordAdapter dutyRecordAdapter;

    /**
     * One-based page number; a value of 1 tells the handlers the response belongs to a refresh
     * rather than a load-more.
     */
    private int currentPage = 1;
    private int pageCount = 20;

    /**
     * Inclusive query bounds, set by reset2Today and replaced by the range dialog's confirm.
     */
    Calendar startCalendar;
    Calendar endCalendar;
    /**
     * Set when the drawer opens and not cleared in this class, so once the drawer has opened,
     * every later close re-syncs the ticks.
     */
    private boolean isOnlyCloseFilter = false;


    @Override
    @SuppressLint("DefaultLocale")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化筛选的用户id列表
        userIds = new ArrayList<>();
        // 筛选框默认锁定
        dlDutyRecord.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        //蒙版颜色
        dlDutyRecord.setScrimColor(ContextCompat.getColor(getActivity(), R.color.mx_transparent_30));
        dlDutyRecord.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // 标记筛选框已打开
                isOnlyCloseFilter = true;
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Closing without OK discards pending ticks: with userIds {5}, ticking user 7 and
                // closing leaves only user 5 ticked. OK copies the ticks into userIds before
                // closing, so this rebuild keeps them.
                if (isOnlyCloseFilter) {
                    // 退出时取消未点击确定的选项
                    userAdapter.getSelectList().clear();

                    // Only users in the adapter's current data list can be re-ticked; committed
                    // ids with no listed user stay in userIds but show nothing.
                    for (UserInfo userInfo : userAdapter.getDataList()) {
                        if (userIds.contains(userInfo.getUserId()))
                            userAdapter.getSelectList().add(userInfo);
                    }

                    userAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });


        // 设置日历时间初始值(默认显示今日)
        reset2Today();

        // 初始化记录列表
        dutyRecordAdapter = new DutyRecordAdapter(getActivity());
        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mxRecycleView.setAdapter(dutyRecordAdapter);

        mxRecycleView.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean isAutoRefresh) {
                // A refresh always restarts at page 1, and load-more stays off until the page-1
                // success handler turns it back on.
                currentPage = 1;
                mxRecycleView.setEnableLoadMore(false);

                // With no current cash desk info the query sends 0; otherwise it sends the code id
                // of the first entry.
                long cashDeskId = 0;
                if (CashierPool.cashDeskResult != null && CashierPool.cashDeskResult.getCurrentCodeInfo().size() > 0) {
                    cashDeskId = ((CashDesk) CashierPool.cashDeskResult.getCurrentCodeInfo().get(0)).getCodeId();
                }
                // Both bounds are sent as "yyyy-MM-dd HH:mm:ss" strings together with the
                // committed user ids.
                HttpAction.queryDutyRecord(MXUtilsDateTime.date2String(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"),
                        MXUtilsDateTime.date2String(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"),
                        cashDeskId,
                        userIds,
                        currentPage,
                        pageCount);
            }

            @Override
            public void onLoadMoreListener() {
                // The page is advanced before the request; the handlers step it back on failure or
                // on an empty page.
                currentPage++;
                long cashDeskId = 0;
                if (CashierPool.cashDeskResult != null && CashierPool.cashDeskResult.getCurrentCodeInfo().size() > 0) {
                    cashDeskId = ((CashDesk) CashierPool.cashDeskResult.getCurrentCodeInfo().get(0)).getCodeId();
                }
                HttpAction.queryDutyRecord(MXUtilsDateTime.date2String(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"),
                        MXUtilsDateTime.date2String(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"),
                        cashDeskId,
                        userIds,
                        currentPage,
                        pageCount);
            }
        });

        dutyRecordAdapter.setOnItemClickListener(view1 -> {
            // Each row's tag carries its SettleRecordData, and a click on a row with no tag does
            // nothing.
            SettleRecordData settleRecordData = (SettleRecordData) view1.getTag();
            if (settleRecordData == null)
                return;

            // Stored in the shared pool under "cur_settle_record" before the fragment switch.
            CashierPool.put("cur_settle_record", settleRecordData);

            // 显示记录详情页面
            getManager().changeFragment(OffDutyDetailFragment.class);
        });


        // 自动刷新列表（第一次获取数据）
        mxRecycleView.autoRefresh();

        // 初始化筛选框
        rvUser.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        userAdapter = new UserAdapter(getActivity());
        rvUser.setAdapter(userAdapter);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Rebuilds the filter's user list on each show; without a user list from the pool the grid
        // is emptied.
        if (CashierPool.userResult == null || CashierPool.userResult.getUserList() == null) {
            userAdapter.clear();
            return;
        }

        userAdapter.getDataList().clear();

        // With a current cash desk only the logged-in user is listed; otherwise a login of type 21
        // lists every user and any other login lists only itself.
        if (CashierPool.cashDeskResult != null && CashierPool.cashDeskResult.getCurrentCodeInfo().size() > 0) {
            for (UserInfo userInfo : CashierPool.userResult.getUserList()) {
                // 当前用户
                if (userInfo.getUserId() == CashierPool.loginResult.getUserInfo().getUserId()) {
                    userAdapter.getDataList().add(userInfo);
                    userAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            // 类型为21时显示所有用户
            if (CashierPool.loginResult.getUserInfo().getType() == 21) {
                userAdapter.getDataList().addAll(CashierPool.userResult.getUserList());
            } else {
                for (UserInfo userInfo : CashierPool.userResult.getUserList()) {
                    // 当前用户
                    if (userInfo.getUserId() == CashierPool.loginResult.getUserInfo().getUserId()) {
                        userAdapter.getDataList().add(userInfo);
                        userAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

        }

    }

    private void reset2Today() {
        // Start of today, taken from today's "yyyy-MM-dd" string converted to milliseconds.
        long todayStart = MXUtilsDateTime.string2LongDate(MXUtilsDateTime.getCurrentDate("yyyy-MM-dd"));

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(todayStart);
        // The end is 86,400,000 minus 1,000 ms after the start, so the range runs from 00:00:00 to
        // 23:59:59 of the same day.
        endCalendar.setTimeInMillis(todayStart + 24 * 60 * 60 * 1000 - 1000);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On hide the drawer is closed; on show the ticks are cleared and the list reloads, while
        // userIds keeps the last committed ids.
        if (hidden) {
            dlDutyRecord.closeDrawer(Gravity.START); // 关闭筛选框
        } else {
            userAdapter.getSelectList().clear();
            userAdapter.notifyDataSetChanged();
            mxRecycleView.autoRefresh();
        }
    }

    // 显示筛选框
    @MXBindClick(value = R.id.tvFilter, interval = 1000)
    public void onDutyFilter() {
        dlDutyRecord.openDrawer(Gravity.START);
    }

    // 筛选框点击确定
    @MXBindClick(value = R.id.btnDutyFilterOk, interval = 1000)
    public void onDutyFilterOk() {
        // Commits before closing so the drawer-closed rebuild sees the new ids and keeps the same
        // ticks.
        userIds.clear();
        for (UserInfo userInfo : userAdapter.getSelectList()) {
            userIds.add(userInfo.getUserId());
        }
        dlDutyRecord.closeDrawer(Gravity.START);
        // 刷新界面
        mxRecycleView.autoRefresh();
    }

    // 筛选框点击重置
    @MXBindClick(value = R.id.btnFilterReset, interval = 1000)
    public void onFilterReset() {
        // Clears both the committed and pending filter without reloading; the list changes on the
        // next OK.
        userIds.clear();
        userAdapter.getSelectList().clear();
        userAdapter.notifyDataSetChanged();
    }

    // 点击返回按钮
    @MXBindClick(value = R.id.ivBack, interval = 1000)
    public boolean onBack() {
        // Hands back whatever the base fragment's back handling returns.
        return super.onBackPressed();
    }

    // 选择日期
    @MXBindClick(value = R.id.llDate, interval = 1000)
    public void onDate() {
        // 更新开始时间或者结束时间
        DateTimeRangeDialog dateTimeRangeDialog = showDialog(DateTimeRangeDialog.class);
        // Seeds the range dialog with the current bounds once it is shown. Confirm replaces both
        // fields with the dialog's calendar objects and reloads page 1.
        dateTimeRangeDialog.setOnShowListener(delegate -> dateTimeRangeDialog.setStartAndEndCalendar(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis(), new DateTimeRangeDialog.DateSetListener() {
            @Override
            public void onConfirm(Calendar startCalendar, Calendar endCalendar) {
                OffDutyRecordFragment.this.startCalendar = startCalendar;
                OffDutyRecordFragment.this.endCalendar = endCalendar;
                mxRecycleView.autoRefresh();
            }

            @Override
            public void onPickStartTime(Calendar startCalendar) {
                // The nested picker starts at the dialog's start time and feeds its choice to
                // updateStartTime on the range dialog; the fragment's fields change only on
                // confirm.
                DateTimePickDialog dateTimePickDialog = showDialog(DateTimePickDialog.class);
                dateTimePickDialog.setOnShowListener(delegate ->
                        dateTimePickDialog.setCalendar(startCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss",
                                dateTimeRangeDialog::updateStartTime)
                );
            }

            @Override
            public void onPickEndTime(Calendar endCalendar) {
                // Same as the start picker, but for the end time through updateEndTime.
                DateTimePickDialog dateTimePickDialog = showDialog(DateTimePickDialog.class);
                dateTimePickDialog.setOnShowListener(delegate ->
                        dateTimePickDialog.setCalendar(endCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss",
                                dateTimeRangeDialog::updateEndTime)
                );
            }
        }));
    }


    // 获取交班记录数据成功
    @MXBindHandler(INIT_RECORD_SUCCESS)
    public void setInitRecordSuccess() {
        // A page-1 result replaces the whole list, clears any earlier no-more state and enables
        // load-more again.
        if (currentPage == 1) {
            mxRecycleView.finishRefresh(true);
            mxRecycleView.setNoMoreData(false);
            mxRecycleView.setEnableLoadMore(true);

            dutyRecordAdapter.setDataList(CashierPool.settleRecordResult.getRecordList());
        } else {
            // A later page is appended. An empty page marks the end and steps the page back, so an
            // empty page 3 leaves currentPage at 2.
            if (CashierPool.settleRecordResult.getMoreRecordList().size() > 0) {
                mxRecycleView.finishLoadMore(true);
                dutyRecordAdapter.getDataList().addAll(CashierPool.settleRecordResult.getMoreRecordList());
                dutyRecordAdapter.notifyDataSetChanged();
            } else {
                mxRecycleView.finishLoadMoreWithNoMoreData();
                currentPage--;
            }
        }

    }

    // 获取交班记录失败
    @MXBindHandler(INIT_RECORD_FAILURE)
    public void setInitRecordFailure() {
        // A failed refresh empties the list, while a failed load-more only steps the page back so
        // the same page is asked for next time.
        if (currentPage == 1) {
            // 失败清除列表
            dutyRecordAdapter.getDataList().clear();
            dutyRecordAdapter.notifyDataSetChanged();

            mxRecycleView.finishRefresh(false);
        } else {
            // 加载失败时回退页码，下次重新加载该页
            currentPage--;
            mxRecycleView.finishLoadMore(false);
        }
    }
}
