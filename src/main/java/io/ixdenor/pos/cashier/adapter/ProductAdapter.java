/*
 * Manages products in a list: each row shows the image, name, status label, price and SKU specs,
 * plus three action buttons. Shelving and deleting are sent with sendMessage to
 * ProductManageFragment, addressed by its class name. Each message carries the product id under
 * "productId", with code 5 to take a product off the shelf, 6 to put it on and 2 to delete it.
 * Editing calls HttpAction.getEditProductPage directly instead.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.data.CateProductData;
import io.ixdenor.pos.cashier.data.ProductSKUData;
import io.ixdenor.pos.cashier.fragment.mine.ProductManageFragment;
import io.ixdenor.pos.cashier.http.HttpAction;

public class ProductAdapter extends MXRecyclerAdapter<CateProductData> {
    private MXBaseFragment baseFragment;

    public ProductAdapter(Activity activity, MXBaseFragment baseFragment) {
        super(activity);
        this.baseFragment = baseFragment;
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_product, viewGroup, false);
        return new CaHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CaHolder h = (CaHolder) holder;
        CateProductData data = getItem(position);

        h.tvProductName.setText(data.getProductName());
        // Circle-cropped image, with picture_none shown both while loading and on failure.
        GlideApp.with(activity).load(data.getImageUrl()).circleCrop().placeholder(R.mipmap.picture_none).error(R.mipmap.picture_none).into(h.imgProduct);

        // 状态: 1上架 2下架 3售罄
        switch (data.getStatus()) {
            // A listed product hides the status label but keeps its space, and the button offers
            // to take the product off the shelf.
            case 1:
                h.tvStatus.setVisibility(View.INVISIBLE);
                h.btnTakeOffShelve.setText("下架");
                break;
            case 2:
                h.tvStatus.setVisibility(View.VISIBLE);
                h.tvStatus.setText("下架");
                h.btnTakeOffShelve.setText("上架");
                break;
            // Sold-out products also offer "上架". Their click takes the put-on path, because only
            // status 1 goes to take-off. Status values other than 1, 2 and 3 change neither label,
            // so a recycled holder keeps its old text.
            case 3:
                h.tvStatus.setVisibility(View.VISIBLE);
                h.tvStatus.setText("售罄");
                h.btnTakeOffShelve.setText("上架");
                break;
        }
        h.tvPrice.setText(String.format(activity.getString(R.string.format_rmb), data.getPrice()));
        // With no SKUs, both the spec text and the "more" toggle are hidden.
        if (data.getSkuList()==null || data.getSkuList().size()==0) {
            h.tvMore.setVisibility(View.GONE);
            h.tvSpec.setVisibility(View.GONE);
        } else {
            // A single SKU is shown directly with no toggle. For example, spec "大杯" with stock 12
            // gives "大杯库存 12", with no separator before the stock label.
            if (data.getSkuList().size() == 1) {
                h.tvMore.setVisibility(View.GONE);
                h.tvSpec.setVisibility(View.VISIBLE);
                ProductSKUData sku = data.getSkuList().get(0);
                h.tvSpec.setText(sku.getSpec() + "库存 " + sku.getStock());
            } else {
                // With several SKUs, the spec text starts hidden and tvMore shows it, with one
                // line per SKU.
                h.tvMore.setVisibility(View.VISIBLE);
                h.tvSpec.setVisibility(View.GONE);
                StringBuilder spec = new StringBuilder();
                for (ProductSKUData sku : data.getSkuList()) {
                    spec.append(sku.getSpec()).append("  库存：").append(sku.getStock()).append("\n");
                }
                // Removes the trailing newline. At least two SKUs were appended in this branch, so
                // the builder is never empty here.
                if (spec.length() > 0) {
                    spec.delete(spec.length() - 1, spec.length());
                }
                h.tvSpec.setText(spec.toString());
            }
        }
        // The toggle is wired on every row but can only be tapped in the multi-SKU case, where
        // tvMore is visible.
        h.tvMore.setOnClickListener(v -> h.tvSpec.setVisibility(h.tvSpec.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        // Status is read at click time from the item captured at bind. Status 1 sends code 5, and
        // every other status sends code 6.
        h.btnTakeOffShelve.setOnClickListener(v -> {
            if (data.getStatus() == 1) {//去下架
                Bundle bundle = new Bundle();
                bundle.putLong("productId", data.getId());
                sendMessage(5, bundle, ProductManageFragment.class.getName());
            } else {//去上架
                Bundle bundle = new Bundle();
                bundle.putLong("productId", data.getId());
                sendMessage(6, bundle, ProductManageFragment.class.getName());
            }
        });
        h.btnEditProduct.setOnClickListener(v -> {
            // Editing goes through HttpAction with the product id instead of a message to the
            // fragment.
            HttpAction.getEditProductPage(data.getId());
        });
        h.btnDeleteProduct.setOnClickListener(v -> {
            // Delete request, sent as code 2 to the product management fragment.
            Bundle bundle = new Bundle();
            bundle.putLong("productId", data.getId());
            sendMessage(2, bundle, ProductManageFragment.class.getName());
        });

    }


    private class CaHolder extends MXRecyclerAdapter<CateProductData>.BrilezoRecyclerHolder {

        @MXBindView(R.id.imgProduct)
        ImageView imgProduct;
        @MXBindView(R.id.tvProductName)
        TextView tvProductName;
        @MXBindView(R.id.tvStatus)
        TextView tvStatus;
        @MXBindView(R.id.tvPrice)
        TextView tvPrice;
        @MXBindView(R.id.tvSpec)
        TextView tvSpec;
        @MXBindView(R.id.tvMore)
        TextView tvMore;
        @MXBindView(R.id.btnDeleteProduct)
        TextView btnDeleteProduct;
        @MXBindView(R.id.btnTakeOffShelve)
        TextView btnTakeOffShelve;
        @MXBindView(R.id.btnEditProduct)
        TextView btnEditProduct;

        CaHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
