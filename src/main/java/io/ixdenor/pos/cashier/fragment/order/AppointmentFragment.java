/*
 * Shows a paged list of appointment orders filtered by a status tab, and opens the detail or
 * new-order screen from it. Each query goes out through HttpAction.queryAppointmentOrder. Results
 * come back through the handler methods keyed by the constants at the bottom, and these read
 * CashierPool.queryAppointmentListResult. currentPage is the shared cursor: a refresh sets it to
 * 1, load-more raises it, and an empty or failed later page lowers it again. The new-order button
 * runs through MXAspectj.checkPermission, which may run the body held in
 * AppointmentFragment$AjcClosure1.
 */
package io.ixdenor.pos.cashier.fragment.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioGroup;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.MXAspectj;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.AppointmentAdapter;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.AppointmentOrderData;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.MXRadioButtonOrder;
import io.ixdenor.pos.cashier.view.MXRecycleView;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

@MXInjectLayout(R.layout.fragment_appointment)
public class AppointmentFragment extends MXBaseFragment<MXBaseData> {
    /**
     * Cached MXCheckPermission annotation of newOrder. It is looked up by reflection on the first
     * call and reused on later calls.
     */
    private static Annotation ajc$anno$0;
    /**
     * Static join point describing the execution of newOrder. It is filled once in ajc$preClinit
     * and passed to Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    @MXBindView(R.id.mxRecycleView)
    private MXRecycleView mxRecycleView;
    @MXBindView(R.id.rgOrderStatus)
    private RadioGroup rgOrderStatus;
    @MXBindView(R.id.rbNewOrder)
    private MXRadioButtonOrder rbNewOrder;
    @MXBindView(R.id.rbWaitServe)
    private MXRadioButtonOrder rbWaitServe;

    private AppointmentAdapter appointmentAdapter;
    /**
     * Page number of the latest query and the page size sent with it; every query here passes
     * pageCount 2.
     */
    private int currentPage = 1, pageCount = 2;
    /**
     * Status code sent with each query. The checked radio button sets it, from 1 for rbNewOrder to
     * 5 for rbAftermarket, and it starts at 1.
     */
    private int apiOrderStatus = 1;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AppointmentFragment.java", AppointmentFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "newOrder", "io.ixdenor.pos.cashier.fragment.order.AppointmentFragment", "",
                        "", "", "void"), 132);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Changing the tab sets apiOrderStatus and reloads from page 1. An id outside the five
        // cases leaves the status unchanged but still reloads.
        rgOrderStatus.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbNewOrder:
                    apiOrderStatus = 1;
                    break;
                case R.id.rbWaitServe:
                    apiOrderStatus = 2;
                    break;
                case R.id.rbFinish:
                    apiOrderStatus = 3;
                    break;
                case R.id.rbExpired:
                    apiOrderStatus = 4;
                    break;
                case R.id.rbAftermarket:
                    apiOrderStatus = 5;
                    break;
            }
            // Past page 1, load-more is closed with finishLoadMore(true) before the reload starts.
            if (currentPage > 1) {
                mxRecycleView.finishLoadMore(true);
            }

            // If autoRefresh() returns false, no refresh was started, so the query is sent
            // directly. currentPage is first reset to 1, as a refresh would do.
            if (!mxRecycleView.autoRefresh()) {
                currentPage = 1;
                HttpAction.queryAppointmentOrder(0, apiOrderStatus, currentPage, pageCount);
            }
        });

        appointmentAdapter = new AppointmentAdapter(getActivity());
        // Items with no tag are ignored. Otherwise the tagged AppointmentOrderData is stored under
        // cur_appointment, and AppointmentDetailFragment is shown through the grandparent manager.
        appointmentAdapter.setOnItemClickListener(item -> {
            if (item.getTag() == null) {
                return;
            }

            CashierPool.put("cur_appointment", (AppointmentOrderData) item.getTag());
            getManager().getParent().getParent().changeFragment(AppointmentDetailFragment.class);
        });
        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mxRecycleView.setAdapter(appointmentAdapter);
        // A refresh resets to page 1 and disables load-more until initOrderSuccess turns it back
        // on. Load-more asks for the next page with the same status.
        mxRecycleView.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean z) {
                currentPage = 1;
                mxRecycleView.setEnableLoadMore(false);
                HttpAction.queryAppointmentOrder(0, apiOrderStatus, currentPage, pageCount);
            }

            @Override
            public void onLoadMoreListener() {
                currentPage++;
                HttpAction.queryAppointmentOrder(0, apiOrderStatus, currentPage, pageCount);
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        initData();
    }

    /**
     * Reloads when need_fresh_appointment is true, with true passed as the fallback when the key
     * is unset.
     */
    @MXBindHandler(INIT_DATA)
    public void initData() {
        if ((boolean) CashierPool.get("need_fresh_appointment", true)) {
            initNewOrder();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            CashierPool.put("need_fresh_appointment", true);
        }
    }

    /**
     * Switches the grandparent manager to NewOrModifyOrderFragment. On that fragment's next show
     * it sets action type 1 and then clears its own listener, so it fires once.
     */
    static final void newOrder_aroundBody0(AppointmentFragment fragment, JoinPoint joinPoint) {
        NewOrModifyOrderFragment newOrderFragment = (NewOrModifyOrderFragment) fragment.getManager().getParent().getParent().changeFragment(NewOrModifyOrderFragment.class);
        newOrderFragment.setOnShowListener(shownFragment -> {
            newOrderFragment.setActionType(1, null);
            newOrderFragment.setOnShowListener(null);
        });
    }

    /**
     * Clicks are limited to one per 1000 ms. The method builds a join point and a closure around
     * newOrder_aroundBody0, then hands them to MXAspectj.checkPermission with the reserve_add
     * annotation.
     */
    @MXBindClick(interval = 1000L, value = R.id.btnNewOrder)
    @MXCheckPermission("reserve_add")
    public void newOrder() {
        // The actual body runs only after the permission aspect lets it proceed
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            MXAspectj aspectj = MXAspectj.aspectOf();
            Object[] closureState = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AppointmentFragment$AjcClosure1(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = AppointmentFragment.class.getDeclaredMethod("newOrder")
                        .getAnnotation(MXCheckPermission.class);
                ajc$anno$0 = annotation;
            }
            aspectj.checkPermission(proceedingJoinPoint, (MXCheckPermission) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void initNewOrder() {
        // The null check covers calls made before the view is bound.
        if (mxRecycleView != null) {
            mxRecycleView.autoRefresh();
        }
    }

    @MXBindHandler(INIT_ORDER_SUCCESS)
    public void initOrderSuccess() {
        // Page 1 replaces the list and reopens load-more. When status counts are present, it also
        // updates the two tab badges and sends their sum as message 15 to MainFragment and
        // OrderFragment; for example, s1 3 and s2 2 send count 5.
        if (currentPage == 1) {
            mxRecycleView.finishRefresh(true);
            mxRecycleView.setNoMoreData(false);
            mxRecycleView.setEnableLoadMore(true);
            appointmentAdapter.setDataList(CashierPool.queryAppointmentListResult.getList());

            if (CashierPool.queryAppointmentListResult.getStatusCount() != null) {
                int s1 = CashierPool.queryAppointmentListResult.getStatusCount().getS1();
                rbNewOrder.setNumberDot(s1);
                int s2 = CashierPool.queryAppointmentListResult.getStatusCount().getS2();
                rbWaitServe.setNumberDot(s2);
                Bundle bundle = new Bundle();
                bundle.putInt("count", s1 + s2);
                getManager().sendMessage(15, bundle, MainFragment.class.getName(), OrderFragment.class.getName());
            }
        } else {
            // A later page appends getMoreList. An empty one marks the end and steps currentPage
            // back, so page 3 returning nothing leaves currentPage at 2.
            if (CashierPool.queryAppointmentListResult.getMoreList().size() > 0) {
                mxRecycleView.finishLoadMore(true);
                appointmentAdapter.getDataList().addAll(CashierPool.queryAppointmentListResult.getMoreList());
                appointmentAdapter.notifyDataSetChanged();
            } else {
                mxRecycleView.finishLoadMoreWithNoMoreData();
                currentPage--;
            }
        }
        // Passes 4 when the adapter holds rows and 0 when it is empty, together with the
        // empty-list message.
        mxRecycleView.initTips(appointmentAdapter.getDataList().size() != 0 ? 4 : 0, "暂时没有找到相关订单信息～");
    }

    @MXBindHandler(INIT_ORDER_FAILURE)
    public void initOrderFailure() {
        // A failed page 1 clears the shown rows. A failed later page steps currentPage back, so
        // the next load-more asks for that page again.
        if (currentPage == 1) {
            appointmentAdapter.getDataList().clear();
            appointmentAdapter.notifyDataSetChanged();
            mxRecycleView.finishRefresh(false);
        } else {
            mxRecycleView.finishLoadMore(false);
            currentPage--;
        }
    }

    @MXBindHandler(OPERATE_ORDER_SUCCESS)
    public void refuseOrderSuccess() {
        // Acts only while visible, showing a toast and then reloading the list.
        if (isVisible()) {
            ToastUtil.showToast(getActivity(), "操作成功");
            mxRecycleView.autoRefresh();
        }
    }

    @MXBindHandler(OPERATE_ORDER_FAILURE)
    public void refuseOrderFailure(Bundle bundle) {
        // Only while visible, it opens ConfirmInfoDialog and fills it with the bundle's message
        // string once the dialog is shown.
        if (isVisible()) {
            ConfirmInfoDialog dialog = showDialog(ConfirmInfoDialog.class);
            dialog.setOnShowListener(fragment -> dialog.initData(bundle.getString("message"), null));
        }
    }

    @MXBindHandler(FRESH_DATA)
    public void freshData() {
        mxRecycleView.autoRefresh();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Message codes routed to the MXBindHandler methods above by value, so each must match what
     * the sender uses.
     */
    public static final int INIT_DATA = 555;
    public static final int INIT_ORDER_SUCCESS = 1;
    public static final int INIT_ORDER_FAILURE = 2;
    public static final int OPERATE_ORDER_SUCCESS = 3;
    public static final int OPERATE_ORDER_FAILURE = 4;
    public static final int FRESH_DATA = 5;
}
