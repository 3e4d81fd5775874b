/*
 * Pairs an order detail id with the count to refund from it. Both are primitives, so an unset line
 * reads as detail 0 and count 0 rather than null.
 */
package io.ixdenor.pos.cashier.data;

/**
 * One line of a partial order refund: the order detail id and the count to refund.
 */
public class OrderRefundData {

    private long detailId;
    private int count;

    public long getDetailId() {
        return detailId;
    }

    public void setDetailId(long detailId) {
        this.detailId = detailId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
