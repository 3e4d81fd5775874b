/*
 * Holds a pushed notice's module string and two ids. Which id applies depends on module, and the
 * other keeps its default of 0 unless the payload sets it.
 */
package io.ixdenor.pos.cashier.model;

/**
 * A pushed new order: for module gas it is a fuel bill (see tradeId), otherwise an order (see
 * orderId).
 */
public class NewOrderResult {

    private String module;
    private long tradeId;
    private long orderId;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
