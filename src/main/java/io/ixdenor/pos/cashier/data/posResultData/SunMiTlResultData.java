/*
 * Carries one card-terminal transaction result as a plain bean. Every field is private and has a
 * getter and setter that store and return the value unchanged, with no checks, conversions or
 * derived values. Codes and counts are ints, and everything a terminal prints (amounts, numbers,
 * dates, times, names) is text, so readers parse what they need.
 */
package io.ixdenor.pos.cashier.data.posResultData;

/**
 * Transaction result broadcast by the SunMi L3 acquiring app. resultCode 0 is success and -1
 * failure; amounts are in fen.
 */
public class SunMiTlResultData {

    /**
     * An int field starts at 0, and 0 is the success value. A result that leaves this code out
     * therefore reads as success, and this field alone cannot tell a missing code from a real
     * success.
     */
    private int resultCode;
    /**
     * Text of a whole number of fen, so 12.50 yuan arrives as "1250". Divide by 100 to show yuan,
     * and convert the text to a number before any arithmetic; the bean does neither.
     */
    private String amount;
    /**
     * The voucher, reference, date, time, id, batch and card values below stay as text, so leading
     * zeros survive and each keeps whatever format the terminal sent.
     */
    private String voucherNo;
    private String referenceNo;
    private String transDate;
    private String transTime;
    private String transId;
    private String batchNo;
    private String cardNo;
    private String cardType;
    private String issue; //发卡行
    private String terminalId;
    private String merchantId;
    private String merchantName;
    private String merchantNameEn;
    private int paymentType;
    /**
     * Like resultCode, it starts at 0 and so reads as 0 when a result carries no error code. An
     * unset errorMsg stays null.
     */
    private int errorCode;
    private String errorMsg;
    /**
     * Text like amount. balance and totalAmount stay null when a result does not set them, while
     * transNum reads 0.
     */
    private String balance;
    private int transNum;
    private String totalAmount;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantNameEn() {
        return merchantNameEn;
    }

    public void setMerchantNameEn(String merchantNameEn) {
        this.merchantNameEn = merchantNameEn;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getTransNum() {
        return transNum;
    }

    public void setTransNum(int transNum) {
        this.transNum = transNum;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
