/*
 * Lists SKU products with a name, barcode, price and a selected count that plus and minus buttons
 * change. Each button changes the count on the SkuProductData object itself, redraws only that
 * row's count text, and then calls UpdateCountListener.onUpdate. The owner can use that call to
 * recompute anything that depends on all the counts, reading them from the same data objects.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.model.SkuProductData;
import io.ixdenor.pos.cashier.view.IconTextView;

public class ProductVoucherAdapter extends MXRecyclerAdapter<SkuProductData> {

    /**
     * Told after every count change. It may be null.
     */
    private UpdateCountListener updateCountListener;

    public ProductVoucherAdapter(Activity activity, UpdateCountListener updateCountListener) {
        super(activity);
        this.updateCountListener = updateCountListener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PVHolder(LayoutInflater.from(activity).inflate(R.layout.item_product_voucher, viewGroup, false));
    }

    private class PVHolder extends BrilezoRecyclerHolder {
        @MXBindView(R.id.tvCount)
        TextView tvCount;
        @MXBindView(R.id.icAdd)
        IconTextView icAdd;
        @MXBindView(R.id.icMinus)
        IconTextView icMinus;
        @MXBindView(R.id.tvName)
        TextView tvName;
        @MXBindView(R.id.tvProCode)
        TextView tvProCode;
        @MXBindView(R.id.tvPrice)
        TextView tvPrice;
        @MXBindView(R.id.tvInfo)
        TextView tvInfo;

        PVHolder(View view) {
            super(view);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PVHolder pvHolder = (PVHolder) holder;
        SkuProductData skuProductData = getItem(position);
        pvHolder.tvName.setText(skuProductData.getSkuName());
        // The price is the rmb string resource followed by the price as formatted by
        // MXUtilsBigDecimal.
        pvHolder.tvPrice.setText(activity.getString(R.string.rmb) + MXUtilsBigDecimal.bigDecimal2String_2(skuProductData.getPrice()));
        pvHolder.tvProCode.setText(skuProductData.getBarcode());
        pvHolder.tvCount.setText(skuProductData.getSelectCount() + "");
        // The info line appears only for items whose type is 2.
        pvHolder.tvInfo.setVisibility(skuProductData.getType() == 2 ? View.VISIBLE : View.GONE);
        // Only tvCount is updated, not the whole row, so the row is not rebound while the user
        // taps.
        pvHolder.icAdd.setOnClickListener(view -> {
            skuProductData.plusCount();
            pvHolder.tvCount.setText(skuProductData.getSelectCount() + "");
            if (updateCountListener != null) {
                updateCountListener.onUpdate();
            }
        });

        pvHolder.icMinus.setOnClickListener(view -> {
            // The count is decreased only while it is above zero, so this button never takes it
            // below zero and never sends an update at zero.
            if (skuProductData.getSelectCount() > 0) {
                skuProductData.minusCount();
                pvHolder.tvCount.setText(skuProductData.getSelectCount() + "");
                if (updateCountListener != null) {
                    updateCountListener.onUpdate();
                }
            }
        });
    }

    /**
     * Implemented by the owner to react to any change in a selected count.
     */
    public interface UpdateCountListener {
        void onUpdate();
    }
}
