/*
 * Pairs a refund's id with its refunded amount. The amount stays text, so whoever sums or shows it
 * has to parse it.
 */
package io.ixdenor.pos.cashier.data;

/**
 * One refund of an order.
 */
public class TradeRefundData {

    private long id;
    private String refundAmount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }
}
