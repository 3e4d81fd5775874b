/*
 * Carries the identifiers of one transaction (order id, reference number, voucher, bathNumber,
 * date-time, amount) and an int transaction type. Each of the three init methods fills a different
 * subset of these fields and leaves the rest untouched. Only initLeCard reads a TradeData, and it
 * uses that trade's posType to set transactionType.
 */
package io.ixdenor.pos.cashier.data;

import info.brilezo.anframe.data.MXBaseData;

public class UnionQueryData extends MXBaseData {

    private String amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    private String referenceNo;

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    private String voucher;

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    private String bathNumber;

    public String getBathNumber() {
        return bathNumber;
    }

    public void setBathNumber(String bathNumber) {
        this.bathNumber = bathNumber;
    }

    private String dateTime;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    private int transactionType;

    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    /**
     * Sets only orderId, referenceNo and transactionType; tradeData must be non-null, and only its
     * posType is read.
     */
    public void initLeCard(TradeData tradeData, String orderId, String referenceNo) {
        this.orderId = orderId;
        this.referenceNo = referenceNo;
        // Assigned before the switch, so any posType without a case keeps 5. For example, posType
        // 4 gives 20, posType 2 gives 10, and posType 3 stays at 5.
        transactionType = 5;

        // 按收款设备类型选择交易类型，其余类型保持 5
        switch (tradeData.getPosType()) {
            case 0:
                transactionType = 5;
                break;
            case 4:
                transactionType = 20;
                break;
            case 2:
                transactionType = 10;
                break;
        }

    }

    /**
     * Touches only orderId and amount, so transactionType and the other fields keep whatever
     * earlier calls left.
     */
    public void initNewLand(String orderId, String amount) {
        this.orderId = orderId;
        this.amount = amount;
    }

    /**
     * Sets four fields and leaves amount, referenceNo and transactionType as they were.
     */
    public void initSXF(String orderId, String bathNumber, String voucher, String dateTime) {
        this.orderId = orderId;
        this.bathNumber = bathNumber;
        this.voucher = voucher;
        this.dateTime = dateTime;
    }

}
