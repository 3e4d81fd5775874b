/*
 * Shows a category's products as a reorderable list, each row with a circular image, a status
 * label, its SKU specs and stock, and a selected checkbox. Rows are reordered by drag: touching a
 * row's list icon goes through the permission-annotated onDrag, which passes the holder to the
 * ProductDragListener so the caller can start the drag. The caller's drag handling then calls
 * onItemMove, which swaps entries in the adapter's data list and animates the move. The data list
 * is therefore changed in place, and its order after dragging is the new product order.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.adapterInterface.ItemMoveListener;
import io.ixdenor.pos.cashier.adapter.adapterInterface.ProductDragListener;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.data.CateProductData;
import io.ixdenor.pos.cashier.data.ProductSKUData;
import io.ixdenor.pos.cashier.view.IconTextView;

import java.util.Collections;

public class ProductSortAdapter extends MXRecyclerAdapter<CateProductData> implements ItemMoveListener {

    /**
     * Receives each drag start. It may be null, and then touching the list icon starts nothing.
     */
    private ProductDragListener productDragListener;

    public ProductSortAdapter(Activity activity, ProductDragListener productDragListener) {
        super(activity);
        this.productDragListener = productDragListener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CaHolder(LayoutInflater.from(activity).inflate(R.layout.item_product_sort, viewGroup, false));
    }

    public class CaHolder extends BrilezoRecyclerHolder {
        @MXBindView(R.id.imgProduct)
        ImageView imgProduct;
        @MXBindView(R.id.tvProductName)
        TextView tvProductName;
        @MXBindView(R.id.tvStatus)
        TextView tvStatus;
        @MXBindView(R.id.tvSpec)
        TextView tvSpec;
        @MXBindView(R.id.chbSelected)
        CheckBox chbSelected;
        @MXBindView(R.id.icList)
        IconTextView icList;

        CaHolder(View view) {
            super(view);
        }
    }


    /**
     * Swaps only the two given positions rather than removing and reinserting. This matches a drag
     * that moves one slot per callback. Returning true reports that the move was accepted.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(getDataList(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }


    @Override
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder only ever creates CaHolder.
        final CaHolder caHolder = (CaHolder) holder;
        CateProductData cateProductData = getItem(position);

        caHolder.tvProductName.setText(cateProductData.getProductName());
        GlideApp.with(activity)
                .load(cateProductData.getImageUrl())
                .circleCrop()
                .placeholder(R.mipmap.picture_none)
                .error(R.mipmap.picture_none)
                .into(caHolder.imgProduct);

        // Status 1 uses INVISIBLE rather than GONE, so the row keeps the label's space and lines
        // up with rows that show a label. Statuses 2 and 3 show their own label text. Any other
        // value changes neither the label's visibility nor its text.
        switch (cateProductData.getStatus()) {
            case 1:
                //正常上架
                caHolder.tvStatus.setVisibility(View.INVISIBLE);
                break;
            case 2:
                caHolder.tvStatus.setVisibility(View.VISIBLE);
                caHolder.tvStatus.setText("下架");
                break;
            case 3:
                caHolder.tvStatus.setVisibility(View.VISIBLE);
                caHolder.tvStatus.setText("售罄");
                break;

        }

        // A null or empty SKU list hides the spec line completely.
        if (cateProductData.getSkuList() == null || cateProductData.getSkuList().size() == 0) {
            caHolder.tvSpec.setVisibility(View.GONE);
        } else if (cateProductData.getSkuList().size() == 1) {
            caHolder.tvSpec.setVisibility(View.VISIBLE);
            ProductSKUData productSKUData = cateProductData.getSkuList().get(0);
            // With a single SKU, the spec and the stock go on two separate lines.
            caHolder.tvSpec.setText(productSKUData.getSpec() + "\n库存 " + productSKUData.getStock());
        } else {
            caHolder.tvSpec.setVisibility(View.VISIBLE);
            // With several SKUs, each one gets its own line of spec, two spaces, the stock label
            // and the stock. For example, SKUs ("S", 3) and ("M", 5) give "S  库存：3", a newline,
            // then "M  库存：5".
            StringBuilder sb = new StringBuilder();
            for (ProductSKUData productSKUData : cateProductData.getSkuList()) {
                sb.append(productSKUData.getSpec());
                sb.append("  库存：");
                sb.append(productSKUData.getStock());
                sb.append("\n");
            }
            // Drops the newline after the last SKU so the text has no blank last line.
            if (sb.length() > 0) {
                sb.delete(sb.length() - 1, sb.length());
            }
            caHolder.tvSpec.setText(sb.toString());
        }

        caHolder.chbSelected.setChecked(cateProductData.isSelected());
        // The listener is set again on every bind so that it captures this row's current holder.
        // Returning false leaves the touch event unconsumed, so the icon's other touch handling
        // still runs.
        caHolder.icList.setOnTouchListener((view, motionEvent) -> {
            onDrag(caHolder);
            return false;
        });

    }

    //判断权限
    @MXCheckPermission("product_sort")
    private void onDrag(CaHolder viewHolder) {
        // Reached only through the method's permission annotation keyed "product_sort". A null
        // listener makes the call do nothing.
        if (productDragListener != null) {
            productDragListener.onStartDrags(viewHolder);
        }
    }
}
