/*
 * Holds one payment result of another acquiring app as three text values with plain getters and
 * setters. Unlike the fen-based result holder beside it, its amount is text in yuan, so the two
 * need different conversions before they can be compared.
 */
package io.ixdenor.pos.cashier.data.posResultData;

/**
 * Transaction result of the YunZhuo acquiring app.
 */
public class YunZhuoResultData {

    private String tradeId; //交易凭证号
    private String amount; //金额（元）
    private String bankCardNo;

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }
}
