/*
 * Bean for one pushed announcement; id reads as 0 and data as null when the message leaves them
 * out.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.TradeData;

/**
 * A pushed payment announcement; data is the bill of that payment.
 */
public class BroadcastInfo {

    private long id; //播报id，用于去重和回执
    private TradeData data;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public TradeData getData() {
        return data;
    }

    public void setData(TradeData data) {
        this.data = data;
    }
}
