/*
 * Adapter for the selected services in the order-detail screen. It inflates item_serve_product
 * rows for OrderDetailData items, and each row's views are bound through TradeHolder.
 */
package io.ixdenor.pos.cashier.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.OrderDetailData;

/**
 * 订单详情界面中的选中的服务
 */
public class ServeProductAdapter extends MXRecyclerAdapter<OrderDetailData> {

    /**
     * Package-private, so only classes in this package can construct it.
     */
    ServeProductAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TradeHolder(LayoutInflater.from(activity).inflate(R.layout.item_serve_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TradeHolder h = (TradeHolder) holder;
        // Only the row's item is fetched here; none of the holder's views is written.
        OrderDetailData data = getItem(position);

    }

    private class TradeHolder extends MXRecyclerAdapter<OrderDetailData>.BrilezoRecyclerHolder {
        @MXBindView(R.id.imgServices)
        ImageView imgServices;
        @MXBindView(R.id.tvServeName)
        TextView tvServeName;
        @MXBindView(R.id.tvServeCount)
        TextView tvServeCount;
        @MXBindView(R.id.tvServeAmount)
        TextView tvServeAmount;
        @MXBindView(R.id.tvRemark)
        TextView tvRemark;

        TradeHolder(View itemView) {
            super(itemView);
        }
    }
}
