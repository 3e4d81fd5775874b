/*
 * Holds the result of a pre-authorization operation: a status string, a numeric trade id, the pay
 * type and the associated TradeData. tradeId is a primitive long and reads 0 until set.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.TradeData;

/**
 * 预授权操作（撤销，提亲）结果实体
 */
public class OperateAuthorizationResult {

    private String payStatus;
    private long tradeId;
    private String payType; //支付方式

    private TradeData tradeInfo;


    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public TradeData getTradeInfo() {
        return tradeInfo;
    }

    public void setTradeInfo(TradeData tradeInfo) {
        this.tradeInfo = tradeInfo;
    }
}
