package io.ixdenor.pos.cashier.adapter.adapterInterface;

/**
 * Callback for when a list item is dragged to a new position.
 */
public interface ItemMoveListener {
    /**
     * 移动
     *
     * @param fromPosition 开始位置
     * @param targetPosition 移动到的位置
     */
    boolean onItemMove(int fromPosition, int targetPosition);
}
