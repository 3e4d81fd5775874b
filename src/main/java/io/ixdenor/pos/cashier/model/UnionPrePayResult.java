/*
 * Carries the trade id, the amount string and a TradeData for one bank card pre-order.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.TradeData;

/**
 * Bank card pre-order: the terminal charges amount, and the result is reported with tradeId.
 */
public class UnionPrePayResult {

    /**
     * A primitive long, so a missing id reads as 0.
     */
    private long tradeId;
    /**
     * A string in yuan rather than a number, so callers that compute with it must parse it first.
     */
    private String amount; //收款金额（元）
    private TradeData tradeInfo;

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public TradeData getTradeInfo() {
        return tradeInfo;
    }

    public void setTradeInfo(TradeData tradeInfo) {
        this.tradeInfo = tradeInfo;
    }
}
