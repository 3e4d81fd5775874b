/*
 * Callback asking the owner to start dragging one product sort row.
 */
package io.ixdenor.pos.cashier.adapter.adapterInterface;

import io.ixdenor.pos.cashier.adapter.ProductSortAdapter;

public interface ProductDragListener {
    void onStartDrags(ProductSortAdapter.CaHolder holder);
}
