/*
 * Single callback, with no arguments, asking the owner to update the refund amount.
 */
package io.ixdenor.pos.cashier.adapter.adapterInterface;

public interface RefundCountListener {
    void onUpdateRefundAmount();
}
