/*
 * Maps the JSON exchanged with the acquiring app onto one bean, with the request fields and the
 * result fields side by side. A caller runs initSelf first and sets the request fields after it,
 * because initSelf overwrites every field; running it later would wipe the order id, amount and
 * kind. Result fields such as voucherNumber, referenceNumber and transCode stay empty or 0 until a
 * reply is mapped in.
 */
package io.ixdenor.pos.cashier.data;

/**
 * Transaction data of the SXF acquiring app: a request fills the package, order id, amount and
 * kind; a result brings the transaction code, voucher and reference numbers. Amounts are in fen.
 */
public class TransData {

    private String packageName;
    private String orderId;
    /**
     * Text in fen, so 12.50 yuan is "1250". Nothing here checks the format.
     */
    private String amount;
    private String tradeKind; //collection、revoke、transQuery、pre_authorization
    private String tradeType;
    private String revokeType;
    private String preType;
    private String batchNumber;
    private String voucherNumber;
    private String referenceNumber;
    private String authorizationCode;
    private String dateTime; //yyyyMMddHHmmss
    private String cardNumber;
    /**
     * Holds 0 until a result sets it, since both the int default and initSelf give 0, and 0 is not
     * one of the codes listed here.
     */
    private int transCode; //100 成功，101 取消，102 失败，103 连接失败，104 待确认
    private String transMsg;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTradeKind() {
        return tradeKind;
    }

    public void setTradeKind(String tradeKind) {
        this.tradeKind = tradeKind;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getRevokeType() {
        return revokeType;
    }

    public void setRevokeType(String revokeType) {
        this.revokeType = revokeType;
    }

    public String getPreType() {
        return preType;
    }

    public void setPreType(String preType) {
        this.preType = preType;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getVoucherNumber() {
        return voucherNumber;
    }

    public void setVoucherNumber(String voucherNumber) {
        this.voucherNumber = voucherNumber;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getTransCode() {
        return transCode;
    }

    public void setTransCode(int transCode) {
        this.transCode = transCode;
    }

    public String getTransMsg() {
        return transMsg;
    }

    public void setTransMsg(String transMsg) {
        this.transMsg = transMsg;
    }

    /**
     * Starts a request with every text field empty rather than null, so the JSON sent to the
     * acquiring app names every field.
     */
    public void initSelf() {
        // Overwrites every field, so a reused object loses any earlier result, and also any
        // request fields set before this call.
        packageName = "";
        orderId = "";
        amount = "";
        tradeKind = "";
        tradeType = "";
        revokeType = "";
        preType = "";
        batchNumber = "";
        voucherNumber = "";
        referenceNumber = "";
        authorizationCode = "";
        dateTime = "";
        cardNumber = "";
        // transCode is an int and cannot be blank, so it goes back to 0 instead.
        transCode = 0;
        transMsg = "";
    }
}
