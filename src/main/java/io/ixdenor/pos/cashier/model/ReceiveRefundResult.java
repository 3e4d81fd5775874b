/*
 * Carries the reply to a refund request: the refund id, a status string, a message meant for the
 * POS display, and the RefundData details. tradeRefundId is 0 and the other fields are null until
 * set.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.RefundData;

//退款结果返回
public class ReceiveRefundResult {

    private long tradeRefundId; // 退款单号
    private String attach; // 用来提醒POS端显示的消息
    private String refundStatus;  //退款的状态
    private RefundData refundInfo;


    public long getTradeRefundId() {
        return tradeRefundId;
    }

    public void setTradeRefundId(long tradeRefundId) {
        this.tradeRefundId = tradeRefundId;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(String refundStatus) {
        this.refundStatus = refundStatus;
    }

    public RefundData getRefundInfo() {
        return refundInfo;
    }

    public void setRefundInfo(RefundData refundInfo) {
        this.refundInfo = refundInfo;
    }
}
