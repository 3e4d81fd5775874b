/*
 * Shows a paged, pull-to-refresh list of orders fetched through HttpAction.queryTakeoutOrder,
 * filtered by a status code from a radio group and by a shop-or-area flag. Status changes, pull
 * refresh, load more, onShow and the scope handlers all send the request with the same fields:
 * apiOrderStatus, isAreaOrder, currentPage and pageCount. Replies reach the @MXBindHandler methods
 * as messages. Those methods read CashierPool.queryOrderListResult, fill or extend the adapter,
 * and update the five count badges. currentPage is advanced before a load-more request and rolled
 * back when that page fails or is empty, so a retry asks for the same page.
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

@MXInjectLayout(R.layout.fragment_takeout)
public class TakeoutFragment extends MXBaseFragment<MXBaseData> {
    @MXBindView(R.id.rgOrderStatus)
    private RadioGroup rgOrderStatus;
    @MXBindView(R.id.rbNewOrder)
    private MXRadioButtonOrder rbNewOrder;
    @MXBindView(R.id.rbCallOrder)
    private MXRadioButtonOrder rbCallOrder;
    @MXBindView(R.id.rbWaitDeliver)
    private MXRadioButtonOrder rbWaitDeliver;
    @MXBindView(R.id.rbDelivering)
    private MXRadioButtonOrder rbDelivering;
    @MXBindView(R.id.rbPreOrder)
    private MXRadioButtonOrder rbPreOrder;

    @MXBindView(R.id.mxRecycleView)
    private MXRecycleView mxRecycleView;

    private OrderAdapter orderAdapter;

    /**
     * Scope flag included in each query; defaults to false, is set by the
     * INIT_SHOP_DATA/INIT_AREA_DATA handlers or setAreaOrder, and persists across reloads.
     */
    private boolean isAreaOrder;
    /**
     * Last requested page, starting at 1; initOrderSuccess and initOrderFailure compare it with 1
     * when the reply arrives to choose between replacing and appending.
     */
    private int currentPage = 1;
    /**
     * Number of orders asked for per page.
     */
    private int pageCount = 10;
    /**
     * Status code for the query, initially 1, matching the rbNewOrder case.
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

        // Translates the checked id into a status code; any id not listed keeps the previous code,
        // and the reload below still runs.
        rgOrderStatus.setOnCheckedChangeListener((rg, checkedId) -> {
            switch (checkedId) {
                case R.id.rbNewOrder:
                    apiOrderStatus = 1;
                    break;
                case R.id.rbCallOrder:
                    apiOrderStatus = 0;
                    break;
                case R.id.rbWaitDeliver:
                    apiOrderStatus = 5;
                    break;
                case R.id.rbDelivering:
                    apiOrderStatus = 8;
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
            // Closes any load-more state left from paging the previous status before reloading.
            if (currentPage > 1)
                mxRecycleView.finishLoadMore(true);

            // When autoRefresh does not start a refresh, the query is sent directly with
            // currentPage reset to 1.
            if (!mxRecycleView.autoRefresh()) {
                currentPage = 1;
                HttpAction.queryTakeoutOrder("takeOut", apiOrderStatus, isAreaOrder, currentPage, pageCount);
            }
        });

        orderAdapter = new OrderAdapter(getActivity());
        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mxRecycleView.setAdapter(orderAdapter);
        // Refresh and load more both read the shared fields at call time, so a status or scope
        // change applies to the very next request.
        mxRecycleView.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean refreshFromUser) {
                // Starting again at page 1 also disables load more until initOrderSuccess handles
                // a first page.
                currentPage = 1;
                mxRecycleView.setEnableLoadMore(false);
                HttpAction.queryTakeoutOrder("takeOut", apiOrderStatus, isAreaOrder, currentPage, pageCount);
            }

            @Override
            public void onLoadMoreListener() {
                // The increment happens before the request; an empty or failed reply decrements
                // it. For example, if page 2 fails, currentPage returns to 1, and the next load
                // more requests page 2 again.
                currentPage++;
                HttpAction.queryTakeoutOrder("takeOut", apiOrderStatus, isAreaOrder, currentPage, pageCount);
            }
        });
    }

    /**
     * Each time the fragment is shown, the list is reloaded from the first page.
     */
    @Override
    protected void onShow() {
        super.onShow();
        initNewOrder();
    }

    public void initNewOrder() {
        // Skipped when mxRecycleView is null; otherwise a direct page-1 query is sent only when
        // autoRefresh returns false.
        if (mxRecycleView != null && !mxRecycleView.autoRefresh()) {
            currentPage = 1;
            mxRecycleView.setEnableLoadMore(false);
            HttpAction.queryTakeoutOrder("takeOut", apiOrderStatus, isAreaOrder, currentPage, pageCount);
        }
    }

    /**
     * Sets the scope before initNewOrder so the reload uses it.
     */
    @MXBindHandler(INIT_SHOP_DATA)
    public void initShopOrder() {
        isAreaOrder = false;
        initNewOrder();
    }

    @MXBindHandler(INIT_AREA_DATA)
    public void initAreaData() {
        isAreaOrder = true;
        initNewOrder();
    }

    @MXBindHandler(INIT_ORDER_SUCCESS)
    public void initOrderSuccess() {
        // A first-page reply resets the no-more-data state and re-enables load more before
        // swapping in getOrderList.
        if (currentPage == 1) {
            mxRecycleView.finishRefresh(true);
            mxRecycleView.setNoMoreData(false);
            mxRecycleView.setEnableLoadMore(true);
            orderAdapter.setDataList(CashierPool.queryOrderListResult.getOrderList());

            // Only a reply with sum counts sends message code 2 to MainFragment and OrderFragment
            // and refreshes the five badges.
            if (CashierPool.queryOrderListResult.getSumCountInfo() != null) {
                getManager().sendMessage(2,
                        MainFragment.class.getName(),
                        OrderFragment.class.getName());

                rbNewOrder.setNumberDot(CashierPool.queryOrderListResult.getSumCountInfo().getTakeOutNewCount());
                rbCallOrder.setNumberDot(CashierPool.queryOrderListResult.getSumCountInfo().getTakeOutRemindCount());
                rbWaitDeliver.setNumberDot(CashierPool.queryOrderListResult.getSumCountInfo().getTakeOutDeliveredCount());
                rbDelivering.setNumberDot(CashierPool.queryOrderListResult.getSumCountInfo().getTakeOutDeliveringCount());
                rbPreOrder.setNumberDot(CashierPool.queryOrderListResult.getSumCountInfo().getTakeOutAppointCount());
            }
        } else {
            // A non-empty later page is appended to the existing adapter rows, and
            // notifyDataSetChanged redraws the list.
            if (CashierPool.queryOrderListResult.getMoreOrderList().size() > 0) {
                mxRecycleView.finishLoadMore(true);
                orderAdapter.getDataList().addAll(CashierPool.queryOrderListResult.getMoreOrderList());
                orderAdapter.notifyDataSetChanged();
            } else {
                // No more rows: the list stops offering load more, and the page counter goes back
                // to the last page that held data.
                mxRecycleView.finishLoadMoreWithNoMoreData();
                currentPage--;
            }
        }

        // The first argument is 0 for an empty adapter list and 4 otherwise, sent with the fixed
        // empty-list message.
        mxRecycleView.initTips(orderAdapter.getDataList().size() == 0 ? 0 : 4,
                "暂时没有找到相关订单信息～");
    }

    @MXBindHandler(INIT_ORDER_FAILURE)
    public void initOrderFailure() {
        // When page 1 fails, the adapter is emptied and the refresh ends as failed; when a later
        // page fails, the loaded rows stay and the increment is undone.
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
        // Responds only while visible: a toast, then a list refresh.
        if (isVisible()) {
            ToastUtil.showToast(getActivity(), "操作成功");
            mxRecycleView.autoRefresh();
        }
    }

    @MXBindHandler(OPERATE_ORDER_FAILURE)
    public void refuseOrderFailure(Bundle args) {
        if (isVisible()) {
            ConfirmInfoDialog confirmInfoDialog = showDialog(ConfirmInfoDialog.class);
            // The dialog's content is filled in from the show listener using
            // args.getString("message").
            confirmInfoDialog.setOnShowListener(t -> confirmInfoDialog.initData(args.getString("message"), null));
        }
    }

    @MXBindHandler(FRESH_DATA)
    public void freshData() {
        // Reload through autoRefresh; currentPage is not touched here.
        mxRecycleView.autoRefresh();
    }

    /**
     * Updates the scope flag without querying; it takes effect on the next reload.
     */
    public void setAreaOrder(boolean isAreaOrder) {
        this.isAreaOrder = isAreaOrder;
    }
}
