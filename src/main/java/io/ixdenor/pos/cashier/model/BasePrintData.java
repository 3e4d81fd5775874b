/*
 * Pair of a receipt kind and its payload, both set only by the constructor; data is untyped, so
 * readers check type before they cast it.
 */
package io.ixdenor.pos.cashier.model;

/**
 * A receipt waiting to be printed: type 1 is a payment receipt (data is a TradeData), 2 an order
 * receipt (data is an OrderData).
 */
public class BasePrintData {

    private int type;
    private Object data;

    public BasePrintData(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
