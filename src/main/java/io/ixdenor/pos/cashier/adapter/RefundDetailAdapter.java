/*
 * Lists the items of an order for batch refund and lets the cashier set a refund quantity per row
 * through an EditText and plus/minus icons. The quantity is kept between 0 and the row's
 * getRemainCount. Each change is written straight into the row's OrderDetailData, and then
 * RefundCountListener.onUpdateRefundAmount is called so the owner can recompute the total. The
 * watcher and both click listeners are rebuilt on every bind, so the quantity lives in the data
 * object, not in the view.
 */
package io.ixdenor.pos.cashier.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.adapterInterface.RefundCountListener;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.OrderDetailData;
import io.ixdenor.pos.cashier.view.IconTextView;

/**
 * 批量退款适配器
 */
public class RefundDetailAdapter extends MXRecyclerAdapter<OrderDetailData> {
    /**
     * May be null; each notification site checks it before calling onUpdateRefundAmount.
     */
    private RefundCountListener refundCountListener;//顶部刷新监听器


    public RefundDetailAdapter(Activity activity, RefundCountListener refundCountListener) {
        super(activity);
        this.refundCountListener = refundCountListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TradeHolder(LayoutInflater.from(activity).inflate(R.layout.item_refund_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TradeHolder h = (TradeHolder) holder;
        OrderDetailData data = getItem(position);
        h.tvProductName.setText(data.getSpuName());
        // Shows the ordered count with an X prefix; for example, a count of 3 becomes X3.
        h.tvProductCount.setText(String.format("X%s", data.getCount()));
        //已退数量大于0时显示已退数量
        if (data.getCancelCount() > 0) {
            h.tvRefundCount.setText(String.format("已退%s", data.getCancelCount()));
            h.tvRefundCount.setVisibility(View.VISIBLE);
        } else {
            h.tvRefundCount.setVisibility(View.GONE);
        }
        setPropertiesText(h, data);

        //填写退货数量的editText，最大值为可退数量
        if (h.etCount.getTag() != null) {
            TextWatcher tw = (TextWatcher) h.etCount.getTag();
            h.etCount.removeTextChangedListener(tw);
        }
        h.etCount.setText(String.valueOf(data.getRefundCount()));//填充当前退货数量
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text stores a refund count of 0. A value above the remaining count, e.g. 5
                // when 3 remain, shows a toast and resets the text to 3. That setText re-enters
                // this method, which then stores 3 and notifies the listener.
                if (s.length() > 0) {
                    int countData = Integer.parseInt(s.toString());
                    if (countData > data.getRemainCount()) {
                        ToastUtil.showToast("退货数量不能大于商品数量");
                        h.etCount.setText(String.valueOf(data.getRemainCount()));
                    } else {
                        data.setRefundCount(countData);
                    }
                } else {
                    data.setRefundCount(0);
                }
                if (refundCountListener != null) {
                    refundCountListener.onUpdateRefundAmount();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        h.etCount.setTag(textWatcher);
        h.etCount.addTextChangedListener(textWatcher);


        // Plus stops at the remaining count with the same toast. Otherwise it increments the
        // count, rebinds the row through notifyItemChanged so the EditText shows the new value,
        // and then notifies the listener.
        h.icAdd.setOnClickListener(v -> {
            if (data.getRefundCount() >= data.getRemainCount()) {
                ToastUtil.showToast("退货数量不能大于商品数量");
                return;
            }
            data.plusRefundCount();
            notifyItemChanged(position);
            if (refundCountListener != null) {
                refundCountListener.onUpdateRefundAmount();
            }
        });

        // Minus does nothing at 0, so the refund count never goes below zero.
        h.icMinus.setOnClickListener(v -> {
            if (data.getRefundCount() == 0) {
                return;
            }
            data.minusRefundCount();
            notifyItemChanged(position);
            if (refundCountListener != null) {
                refundCountListener.onUpdateRefundAmount();
            }
        });
    }


    /**
     * Builds the properties line. When both spec and properties are present it shows
     * "spec,properties"; when neither is present it hides the line; when only one is present it
     * shows that one alone. Both getters must return non-null strings.
     */
    private void setPropertiesText(TradeHolder h, OrderDetailData data) {
        if (!data.getPropertiesText().isEmpty() && !data.getSkuSpecString().isEmpty()) {
            h.tvProperties.setVisibility(View.VISIBLE);
            h.tvProperties.setText(String.format("%s,%s", data.getSkuSpecString(), data.getPropertiesText()));
        } else if (data.getPropertiesText().isEmpty() && data.getSkuSpecString().isEmpty()) {
            h.tvProperties.setVisibility(View.GONE);
        } else {
            h.tvProperties.setVisibility(View.VISIBLE);
            h.tvProperties.setText(data.getPropertiesText().isEmpty() ? data.getSkuSpecString() : data.getPropertiesText());
        }
    }

    private class TradeHolder extends MXRecyclerAdapter<OrderDetailData>.BrilezoRecyclerHolder {
        @MXBindView(R.id.tvProductName)
        TextView tvProductName;
        @MXBindView(R.id.tvProductCount)
        TextView tvProductCount;
        @MXBindView(R.id.tvProperties)
        TextView tvProperties;
        @MXBindView(R.id.etCount)
        EditText etCount;
        @MXBindView(R.id.icMinus)
        IconTextView icMinus;
        @MXBindView(R.id.icAdd)
        IconTextView icAdd;
        @MXBindView(R.id.tvRefundCount)
        TextView tvRefundCount;

        TradeHolder(View itemView) {
            super(itemView);
        }
    }
}
