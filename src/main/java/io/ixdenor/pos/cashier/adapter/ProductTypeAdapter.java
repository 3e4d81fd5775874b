/*
 * Lists product categories as checkable rows and keeps the chosen ones in selectList, which
 * callers read through getSelectList. Each bind sets the checkbox from whether selectList contains
 * the item, which uses ProductType's equals. Tapping a row toggles both the checkbox and the
 * item's presence in selectList, so the two stay matched.
 */
package io.ixdenor.pos.cashier.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.model.ProductType;

import java.util.ArrayList;

public class ProductTypeAdapter extends MXRecyclerAdapter<ProductType> {

    /**
     * Holds the selected categories across rebinds. An item appears at most once, because the
     * click handler adds an item only when it is absent.
     */
    private ArrayList<ProductType> selectList = new ArrayList<>();

    private Activity activity;

    public ProductTypeAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new WalletHolder(LayoutInflater.from(activity).inflate(R.layout.item_product_type, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ProductType productType = getItem(position);

        WalletHolder walletHolder = (WalletHolder) holder;
        walletHolder.chbName.setText(productType.getCategoryName());
        // Checked state comes from selectList rather than from the holder, so a recycled row shows
        // the right state for its new item.
        walletHolder.chbName.setChecked(selectList.contains(productType));
        walletHolder.itemView.setTag(productType);
        walletHolder.itemView.setOnClickListener(view -> {
            // The current checkbox state decides the direction of the toggle. The contains checks
            // stop duplicate adds and no-op removes.
            if (!walletHolder.chbName.isChecked()) {
                if (!selectList.contains(productType)) {
                    selectList.add(productType);
                    walletHolder.chbName.setChecked(true);
                }
            } else {
                if (selectList.contains(productType)) {
                    selectList.remove(productType);
                    walletHolder.chbName.setChecked(false);
                }
            }
        });
    }

    private class WalletHolder extends MXRecyclerAdapter<ProductType>.BrilezoRecyclerHolder {

        @MXBindView(R.id.chbName)
        CheckBox chbName;


        WalletHolder(View view) {
            super(view);
        }
    }


    /**
     * Returns the live list itself, so a caller's later reads see every click made afterwards.
     */
    public ArrayList<ProductType> getSelectList() {
        return selectList;
    }
}
