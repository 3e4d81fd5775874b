/*
 * Shows a paged, pull-to-refresh list of orders fetched through HttpAction.querySelfTakeOrder,
 * filtered by a status code picked from a radio group and by a shop-or-area flag. Every query path
 * sends the same shared fields: apiOrderStatus, isAreaOrder, currentPage and pageCount. These
 * paths are a status change, a pull refresh, load more, onShow and the shop/area handlers. Replies
 * arrive as messages to the @MXBindHandler methods, which read CashierPool.queryOrderListResult
 * and then replace the list for page 1 or append to it for later pages. The page counter moves
 * forward before a load-more request and moves back when that page fails or comes back empty.
 */
package io.ixdenor.pos.cashier.fragment.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioGroup;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.OrderAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.MXRadioButtonOrder;
import io.ixdenor.pos.cashier.view.MXRecycleView;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;

@MXInjectLayout(R.layout.fragment_take_self)
public class TakeSelfFragment extends MXBaseFragment<MXBaseData> {
    @MXBindView(R.id.rgOrderStatus)
    private RadioGroup rgOrderStatus;
    @MXBindView(R.id.rbNewOrder)
    private MXRadioButtonOrder rbNewOrder;
    @MXBindView(R.id.rbWaitTake)
    private MXRadioButtonOrder rbWaitTake;
    @MXBindView(R.id.rbPreOrder)
    private MXRadioButtonOrder rbPreOrder;
    @MXBindView(R.id.rbFinish)
    private MXRadioButtonOrder rbFinish;

    @MXBindView(R.id.mxRecycleView)
    private MXRecycleView mxRecycleView;

    private OrderAdapter orderAdapter;

    /**
     * Sent with every query and false by default; the INIT_SHOP_DATA and INIT_AREA_DATA handlers
     * or setAreaOrder change it, and later refreshes keep the last value.
     */
    private boolean isAreaOrder;
    /**
     * The page last requested, starting at 1; the result handlers rely on it still holding that
     * page when the reply arrives, to tell a first page from an appended one.
     */
    private int currentPage = 1;
    /**
     * Page size passed to every query.
     */
    private int pageCount = 10;
    /**
     * Status code sent with each query; it starts at 1, the same value the rbNewOrder case sets.
     */
    private int apiOrderStatus = 1;

    public static final int INIT_SHOP_DATA = 555;
    public static final int INIT_AREA_DATA = 666;
    public static final int INIT_ORDER_SUCCESS = 1;
    public static final int INIT_ORDER_FAILURE = 2;
    public static final int OPERATE_ORDER_SUCCESS = 3;
    public static final int OPERATE_ORDER_FAILURE = 4;
    public static final int FRESH_DATA = 5;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Maps the checked button to a status code; an id outside these cases leaves
        // apiOrderStatus unchanged but still reloads.
        rgOrderStatus.setOnCheckedChangeListener((rg, checkedId) -> {
            switch (checkedId) {
                case R.id.rbNewOrder:
                    apiOrderStatus = 1;
                    break;
                case R.id.rbWaitTake:
                    apiOrderStatus = 6;
                    break;
                case R.id.rbPreOrder:
                    apiOrderStatus = 4;
                    break;
                case R.id.rbFinish:
                    apiOrderStatus = 7;
                    break;
                case R.id.rbRefund:
                    apiOrderStatus = 3;
                    break;
            }
            // A load-more state left open while paging the previous status is closed before the
            // list is reloaded.
            if (currentPage > 1)
                mxRecycleView.finishLoadMore(true);

            // When autoRefresh does not start a refresh, the query is sent directly, starting
            // again from page 1.
            if (!mxRecycleView.autoRefresh()) {
                currentPage = 1;
                HttpAction.querySelfTakeOrder("selfTake", apiOrderStatus, isAreaOrder, currentPage, pageCount);
            }
        });

        orderAdapter = new OrderAdapter(getActivity());
        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mxRecycleView.setAdapter(orderAdapter);
        // Pull refresh restarts at page 1 and disables load more; only a successful first page in
        // initOrderSuccess enables it again.
        mxRecycleView.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean refreshFromUser) {
                currentPage = 1;
                mxRecycleView.setEnableLoadMore(false);
                HttpAction.querySelfTakeOrder("selfTake", apiOrderStatus, isAreaOrder, currentPage, pageCount);
            }

            @Override
            public void onLoadMoreListener() {
                // The counter is incremented before the request, and the result handlers step it
                // back on failure or an empty page. For example, if page 3 comes back empty,
                // currentPage returns to 2, so the next load more asks for page 3 again.
                currentPage++;
                HttpAction.querySelfTakeOrder("selfTake", apiOrderStatus, isAreaOrder, currentPage, pageCount);
            }
        });
    }

    /**
     * Reloads from page 1 each time the fragment is shown, using the current status and area flag.
     */
    @Override
    protected void onShow() {
        super.onShow();
        initNewOrder();
    }

    public void initNewOrder() {
        // Does nothing while mxRecycleView is still unbound; otherwise it follows the
        // status-change path and queries directly only when autoRefresh returns false.
        if (mxRecycleView != null && !mxRecycleView.autoRefresh()) {
            currentPage = 1;
            mxRecycleView.setEnableLoadMore(false);
            HttpAction.querySelfTakeOrder("selfTake", apiOrderStatus, isAreaOrder, currentPage, pageCount);
        }
    }

    /**
     * The flag is set before initNewOrder runs, so the query it sends already uses the new scope.
     */
    @MXBindHandler(INIT_SHOP_DATA)
    public void initShopOrder() {
        isAreaOrder = false;
        initNewOrder();
    }

    @MXBindHandler(INIT_AREA_DATA)
    public void setInitAreaData() {
        isAreaOrder = true;
        initNewOrder();
    }

    @MXBindHandler(INIT_ORDER_SUCCESS)
    public void initOrderSuccess() {
        // Page 1 replaces the adapter list with getOrderList; later pages append getMoreOrderList
        // instead.
        if (currentPage == 1) {
            mxRecycleView.finishRefresh(true);
            mxRecycleView.setNoMoreData(false);
            mxRecycleView.setEnableLoadMore(true);
            orderAdapter.setDataList(CashierPool.queryOrderListResult.getOrderList());

            // Message code 2 to MainFragment and OrderFragment and the badge counts are sent only
            // when the reply carries sum counts.
            if (CashierPool.queryOrderListResult.getSumCountInfo() != null) {
                getManager().sendMessage(2,
                        MainFragment.class.getName(),
                        OrderFragment.class.getName());

                rbNewOrder.setNumberDot(CashierPool.queryOrderListResult.getSumCountInfo().getSelfTakeNewCount());
                rbWaitTake.setNumberDot(CashierPool.queryOrderListResult.getSumCountInfo().getSelfTakeDeliveredCount());
                rbPreOrder.setNumberDot(CashierPool.queryOrderListResult.getSumCountInfo().getSelfTakeAppointCount());
            }

        } else {
            // An empty later page switches the list to its no-more-data state and undoes the
            // increment made in onLoadMoreListener.
            if (CashierPool.queryOrderListResult.getMoreOrderList().size() > 0) {
                mxRecycleView.finishLoadMore(true);
                orderAdapter.getDataList().addAll(CashierPool.queryOrderListResult.getMoreOrderList());
                orderAdapter.notifyDataSetChanged();
            } else {
                mxRecycleView.finishLoadMoreWithNoMoreData();
                currentPage--;
            }
        }

        // Passes 0 when the adapter list is empty and 4 otherwise, together with the empty-list
        // message.
        mxRecycleView.initTips(orderAdapter.getDataList().size() == 0 ? 0 : 4,
                "暂时没有找到相关订单信息～");
    }

    @MXBindHandler(INIT_ORDER_FAILURE)
    public void initOrderFailure() {
        // A failed first page clears the old rows so they do not stay under the new query; a
        // failed later page keeps its rows and undoes the page increment.
        if (currentPage == 1) {
            orderAdapter.getDataList().clear();
            orderAdapter.notifyDataSetChanged();
            mxRecycleView.finishRefresh(false);
        } else {
            mxRecycleView.finishLoadMore(false);
            currentPage--;
        }
    }

    @MXBindHandler(OPERATE_ORDER_SUCCESS)
    public void refuseOrderSuccess() {
        // Acts only while the fragment is visible, showing a toast and then asking the list to
        // refresh.
        if (isVisible()) {
            ToastUtil.showToast(getActivity(), "操作成功");
            mxRecycleView.autoRefresh();
        }
    }

    @MXBindHandler(OPERATE_ORDER_FAILURE)
    public void refuseOrderFailure(Bundle args) {
        if (isVisible()) {
            ConfirmInfoDialog confirmInfoDialog = showDialog(ConfirmInfoDialog.class);
            // initData is deferred to the show listener, so the dialog receives the "message"
            // string from args once it is shown.
            confirmInfoDialog.setOnShowListener(t -> confirmInfoDialog.initData(args.getString("message"), null));
        }
    }

    @MXBindHandler(FRESH_DATA)
    public void freshData() {
        // Requests the reload through the list's autoRefresh without resetting currentPage here.
        mxRecycleView.autoRefresh();
    }

    /**
     * Changes only the flag and sends no query, unlike the shop/area handlers; the next reload
     * uses it.
     */
    public void setAreaOrder(boolean isAreaOrder) {
        this.isAreaOrder = isAreaOrder;
    }
}
