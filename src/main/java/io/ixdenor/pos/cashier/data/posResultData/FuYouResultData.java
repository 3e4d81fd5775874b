/*
 * Holds the fields read from the acquiring app's result: the voucher and reference numbers that
 * identify the transaction, the amount, the card number and a failure reason. There is no status
 * field, so nothing here marks success beyond whether reason is filled.
 */
package io.ixdenor.pos.cashier.data.posResultData;

/**
 * Transaction result of the FuYou acquiring app. amount is in fen.
 */
public class FuYouResultData {

    private String traceNo; //凭证号
    private String referenceNo; //参考号
    /**
     * Text in fen, so 12.50 yuan reads "1250"; divide by 100 to get yuan.
     */
    private String amount;
    private String cardNo;
    private String reason; //失败原因

    public String getTraceNo() {
        return traceNo;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
