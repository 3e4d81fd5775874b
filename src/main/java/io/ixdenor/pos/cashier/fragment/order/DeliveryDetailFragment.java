/*
 * Shows the delivery details of the order stored under cur_order_info and refreshes them on each
 * show. Deliver type 2 shows the list of logistics entries, or a no-info label when that list is
 * null or empty. Any other type hides the list and shows the express name and number as text. With
 * no stored order, the views keep their previous state.
 */
package io.ixdenor.pos.cashier.fragment.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.LogisticsInfoAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.data.OrderData;
import io.ixdenor.pos.cashier.view.GridItemDecoration;

@MXInjectLayout(R.layout.fragment_delivery_detail)
public class DeliveryDetailFragment extends MXBaseFragment<MXBaseData> {
    @MXBindView(R.id.rvLogisticsInfo)
    private RecyclerView rvLogisticsInfo;
    @MXBindView(R.id.tvNoneInfo)
    private TextView tvNoneInfo;
    @MXBindView(R.id.tvExpressDetail)
    private TextView tvExpressDetail;

    /**
     * Built once in onViewCreated; every show that finds an order replaces or clears its data.
     */
    private LogisticsInfoAdapter logisticsInfoAdapter;

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logisticsInfoAdapter = new LogisticsInfoAdapter(getActivity());
        rvLogisticsInfo.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvLogisticsInfo.addItemDecoration(new GridItemDecoration(10, 1));
        rvLogisticsInfo.setAdapter(logisticsInfoAdapter);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onShow() {
        super.onShow();

        OrderData orderData = (OrderData) CashierPool.get("cur_order_info", null);
        if (orderData == null) {
            return;
        }

        // Each branch sets the visibility of all three views, so moving between orders of
        // different types leaves no stale view showing.
        if (orderData.getDeliverType() == 2) {
            tvExpressDetail.setVisibility(View.GONE);
            rvLogisticsInfo.setVisibility(View.VISIBLE);
            if (orderData.getDeliverInfo() != null && orderData.getDeliverInfo().size() > 0) {
                tvNoneInfo.setVisibility(View.GONE);
                logisticsInfoAdapter.setDataList(orderData.getDeliverInfo());
            } else {
                tvNoneInfo.setVisibility(View.VISIBLE);
                logisticsInfoAdapter.clear();
            }
        } else {
            tvNoneInfo.setVisibility(View.GONE);
            tvExpressDetail.setVisibility(View.VISIBLE);
            rvLogisticsInfo.setVisibility(View.GONE);
            tvExpressDetail.setText("物流公司：" + orderData.getExpressName() + "\n物流单号：" + orderData.getExpressNo());
        }
    }

    /**
     * Bound to a click on the view with this resource id, at most once per 1000 ms; it only goes
     * back.
     */
    @MXBindClick(value = 2131362161, interval = 1000)
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @MXBindClick(value = R.id.btOk, interval = 1000)
    public void onOk() {
    }
}
