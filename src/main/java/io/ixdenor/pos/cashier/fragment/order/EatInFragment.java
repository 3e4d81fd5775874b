/*
 * Shows a paged list of eat-in orders, filtered by the status chosen in a radio group, with
 * pull-to-refresh and load-more. Each gesture sets currentPage and sends a query through
 * HttpAction. The result arrives later through one of the @MXBindHandler methods keyed by the int
 * constants, which read CashierPool.queryOrderListResult. Those handlers use currentPage to tell a
 * refresh (page 1, list replaced) from a load-more (list appended). So currentPage must not change
 * between sending a request and handling its reply.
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

@MXInjectLayout(R.layout.fragment_eat_in)
public class EatInFragment extends MXBaseFragment<MXBaseData> {

    public static final int INIT_ORDER_SUCCESS = 1, INIT_ORDER_FAILURE = 2,
            OPERATE_ORDER_SUCCESS = 3, OPERATE_ORDER_FAILURE = 4,FRESH_DATA=5, INIT_DATA = 555;

    private OrderAdapter orderAdapter;
    @MXBindView(R.id.mxRecycleView)
    private MXRecycleView mxRecycleView;

    /**
     * apiOrderStatus is sent as the query's status filter: 1, 2 or 3 for the new, received and
     * refund tabs.
     */
    private int currentPage = 1, pageCount = 10, apiOrderStatus = 1; // 查询订单状态

    @MXBindView(R.id.rgOrderStatus)
    private RadioGroup rgOrderStatus;

    @MXBindView(R.id.rbNewOrder)
    private MXRadioButtonOrder rbNewOrder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rgOrderStatus.setOnCheckedChangeListener((group, checkedId) ->
        {
            switch (checkedId) {
                case R.id.rbNewOrder:
                    apiOrderStatus = 1;
                    break;
                case R.id.rbReceivedOrder:
                    apiOrderStatus = 2;
                    break;
                case R.id.rbRefund:
                    apiOrderStatus = 3;
                    break;
            }

            // Ends a load-more that is still pending before the tab's data is reloaded from page
            // 1.
            if (currentPage > 1){
                mxRecycleView.finishLoadMore(true);
            }

            // If autoRefresh returns false, no refresh-driven query was started, so the page is
            // reset and the query is sent here directly.
            if(!mxRecycleView.autoRefresh()) {
                currentPage = 1;
                HttpAction.queryEatInOrder("eatIn", apiOrderStatus, currentPage, pageCount);
            }
        });

        orderAdapter = new OrderAdapter(getActivity());
        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mxRecycleView.setAdapter(orderAdapter);
        mxRecycleView.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean fromFirstLoading) {
                currentPage = 1;
                // Load-more stays off during a refresh and is turned back on only when page 1
                // succeeds.
                mxRecycleView.setEnableLoadMore(false);
                HttpAction.queryEatInOrder("eatIn", apiOrderStatus, currentPage, pageCount);
            }

            @Override
            public void onLoadMoreListener() {
                // The page is advanced before the reply comes back; the handlers roll it back if
                // that page fails or is empty.
                currentPage++;
                HttpAction.queryEatInOrder("eatIn", apiOrderStatus, currentPage, pageCount);
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Each time the fragment is shown, it reloads from page 1 through the same auto-refresh
        // path.
        initNewOrder();
    }

    @MXBindHandler(INIT_DATA)
    public void initNewOrder(){
        // This handler can run through a message before the view is bound, so a null view is
        // skipped.
        if (mxRecycleView != null){
            mxRecycleView.autoRefresh();
        }
    }


    @SuppressWarnings("unchecked")
    @MXBindHandler(INIT_ORDER_SUCCESS)
    public void initOrderSuccess() {
        if (currentPage == 1) {
            mxRecycleView.finishRefresh(true);
            mxRecycleView.setNoMoreData(false);
            mxRecycleView.setEnableLoadMore(true);

            orderAdapter.setDataList(CashierPool.queryOrderListResult.getOrderList());
            if (CashierPool.queryOrderListResult.getSumCountInfo() != null){// 刷新角标数量
                // Sends message 2 to MainFragment and OrderFragment, and updates the new-order
                // badge, only when the reply has count info.
                getManager().sendMessage(2, MainFragment.class.getName(), OrderFragment.class.getName());
                rbNewOrder.setNumberDot(CashierPool.queryOrderListResult.getSumCountInfo().getEatInNewCount());
            }
        } else {
            if (CashierPool.queryOrderListResult.getMoreOrderList().size() > 0) {
                mxRecycleView.finishLoadMore(true);
                orderAdapter.getDataList().addAll(CashierPool.queryOrderListResult.getMoreOrderList());
                orderAdapter.notifyDataSetChanged();
            } else {
                mxRecycleView.finishLoadMoreWithNoMoreData();
                // An empty page is not kept: after page 3 comes back empty, currentPage returns to
                // 2, so a later load-more asks for page 3 again.
                currentPage--;
            }
        }

        // The tip shown depends only on whether the list is empty after this update.
        mxRecycleView.initTips(orderAdapter.getDataList().size() == 0 ? 0 : 4, "暂时没有找到相关订单信息～");
    }

    @MXBindHandler(INIT_ORDER_FAILURE)
    public void initOrderFailure() {
        if (currentPage == 1) {
            // A failed refresh clears the old list rather than keeping orders from an earlier
            // status.
            orderAdapter.getDataList().clear();
            orderAdapter.notifyDataSetChanged();
            mxRecycleView.finishRefresh(false);
        } else {
            mxRecycleView.finishLoadMore(false);
            currentPage--;
        }
    }

    @MXBindHandler(OPERATE_ORDER_SUCCESS)
    public void refuseOrderSuccess(){
        ToastUtil.showToast(getActivity(), "操作成功");
        mxRecycleView.autoRefresh();
    }

    @MXBindHandler(OPERATE_ORDER_FAILURE)
    public void refuseOrderFailure(final Bundle bundle) {
        // The error dialog is shown only while the fragment is visible; its text is set from the
        // bundle's "message" once the dialog is shown.
        if (isVisible()) {
            final ConfirmInfoDialog confirmInfoDialog = showDialog(ConfirmInfoDialog.class);
            confirmInfoDialog.setOnShowListener(fragment -> confirmInfoDialog.initData(bundle.getString("message"), null));
        }
    }

    @MXBindHandler(FRESH_DATA)
    public void freshData(){
        mxRecycleView.autoRefresh();
    }

}
