/*
 * Shows the lines of an order from OrderDetailData, one item_order_detail row each, with name,
 * count, total price, remark, a combined spec and property line, and a nested list of extend-form
 * entries. Each bind creates a fresh ExtendFormAdapter for the nested RecyclerView and fills it
 * from the item, then setPropertiesText decides how the spec and property texts are merged or
 * hidden.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.OrderDetailData;

/*
 * 订单详情
 * */
public class OrderDetailAdapter extends MXRecyclerAdapter<OrderDetailData> {

    public OrderDetailAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TradeHolder(LayoutInflater.from(activity).inflate(R.layout.item_order_detail, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TradeHolder tradeHolder = (TradeHolder) holder;
        OrderDetailData data = getItem(position);

        tradeHolder.tvProductName.setText(data.getSpuName());
        // The count gets an X prefix, e.g. 2 becomes X2.
        tradeHolder.tvProductCount.setText(String.format("X%s", data.getCount()));
        // getPriceTotal is placed into the format_rmb string directly.
        tradeHolder.tvAmount.setText(String.format(activity.getString(R.string.format_rmb), data.getPriceTotal()));
        tradeHolder.tvRemark.setText(String.format("备注：%s", data.getRemark()));
        // The remark must not be null, since isEmpty is called on it; an empty remark hides the
        // line.
        tradeHolder.tvRemark.setVisibility(data.getRemark().isEmpty() ? View.GONE : View.VISIBLE);

        //扩展表单
        ExtendFormAdapter adapter = new ExtendFormAdapter(activity, 1);
        // A new layout manager and adapter are set on every bind, so a recycled row drops the
        // previous item's form entries.
        tradeHolder.rvExtendForm.setLayoutManager(new LinearLayoutManager(activity));
        tradeHolder.rvExtendForm.setAdapter(adapter);
        // Nested scrolling is off so the inner list does not scroll on its own inside the outer
        // one.
        tradeHolder.rvExtendForm.setNestedScrollingEnabled(false);
        adapter.setDataList(data.getExtendForm());

        //属性文本显示
        setPropertiesText(tradeHolder, data);
    }

    /**
     * Both texts present gives spec then properties joined by a comma, e.g. Large and No ice give
     * Large,No ice; both empty hides the line; otherwise the single non-empty text is shown alone.
     * Neither getter may return null, as isEmpty is called on both.
     */
    private void setPropertiesText(TradeHolder tradeHolder, OrderDetailData data) {
        if (!data.getPropertiesText().isEmpty() && !data.getSkuSpecString().isEmpty()) {
            //属性和规格都不为空
            tradeHolder.tvProperties.setVisibility(View.VISIBLE);
            tradeHolder.tvProperties.setText(String.format("%s,%s", data.getSkuSpecString(), data.getPropertiesText()));
        } else if (data.getPropertiesText().isEmpty() && data.getSkuSpecString().isEmpty()) {
            //都为空
            tradeHolder.tvProperties.setVisibility(View.GONE);
        } else {
            //属性和规格有一个不为空
            tradeHolder.tvProperties.setVisibility(View.VISIBLE);
            tradeHolder.tvProperties.setText(data.getPropertiesText().isEmpty() ? data.getSkuSpecString() : data.getPropertiesText());
        }

    }

    /**
     * The row's views, including the RecyclerView that hosts the extend-form list.
     */
    private class TradeHolder extends MXRecyclerAdapter<OrderDetailData>.BrilezoRecyclerHolder {

        @MXBindView(R.id.tvProductName)
        TextView tvProductName;
        @MXBindView(R.id.tvProperties)
        TextView tvProperties;
        @MXBindView(R.id.tvProductCount)
        TextView tvProductCount;
        @MXBindView(R.id.tvRemark)
        TextView tvRemark;
        @MXBindView(R.id.tvAmount)
        TextView tvAmount;
        @MXBindView(R.id.rvExtendForm)
        RecyclerView rvExtendForm;

        TradeHolder(View view) {
            super(view);
        }
    }

}
