/*
 * Holds only the refund id, a primitive long that reads 0 when absent.
 */
package io.ixdenor.pos.cashier.model;

/**
 * Bank card pre-refund.
 */
public class UnionPreRefundResult {

    private long refundId;

    public long getRefundId() {
        return refundId;
    }

    public void setRefundId(long refundId) {
        this.refundId = refundId;
    }
}
