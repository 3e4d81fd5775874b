/*
 * Callbacks from category editing: add a child under a parent, swap old data for new, delete by
 * id, or start dragging a row.
 */
package io.ixdenor.pos.cashier.adapter.adapterInterface;

import io.ixdenor.pos.cashier.adapter.CateEditAdapter;
import io.ixdenor.pos.cashier.data.CategoryData;

public interface CateOperateListener {
    void onAddChild(CategoryData parent);

    void onEdit(CategoryData oldData, CategoryData newData);

    void onDelete(long id);

    void onStartDrags(CateEditAdapter.CaHolder holder);
}
