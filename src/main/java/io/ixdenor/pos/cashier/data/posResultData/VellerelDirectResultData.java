/*
 * Holds the result that the Vellerel terminal returns for a payment call. It carries two separate
 * result levels: INVOKE_RESULT_CODE for the call itself and i_resultCode for the transaction,
 * together with the card, trace and merchant details as text. imPan is the only String field with
 * a non-null starting value. The class has no logic beyond getters and setters.
 */
package io.ixdenor.pos.cashier.data.posResultData;

/**
 * Result fields returned by the Vellerel terminal. Field names mirror its keys, so renaming a field
 * breaks binding.
 */
public class VellerelDirectResultData {


    /**
     * If the key is absent, this field keeps Java's default 0, the same value the existing comment
     * gives for success. For transactions and queries the field alone therefore cannot show
     * whether the call succeeded.
     */
    private int INVOKE_RESULT_CODE;//0表示成功（交易和查询操作均不返回该字段）(int)
    private String INVOKE_RESULT_MSG;

    /**
     * Also 0 when never set, so an absent key reads the same as the success code.
     */
    private int i_resultCode;//交易结果码 0-成功/1-失败/2-交易取消(int)
    private long orderId;//自定义（int）

    private String i_reason;//交易返回信息，RESULT_CODE不为0则显示该信息（交易信息，款台系统直接显示即可)
    private String authNo;//授权码
    private String i_referenceNo;//系统参考号
    private String i_type;//交易类型 “00”表示消费，“06”表示退货
    /**
     * Kept as text. Nothing here converts it, so "1234" stays "1234" until a caller divides it by
     * 100 to get 12.34.
     */
    private String i_amount;//交易金额（单位为分）
    private String i_cardNo;//银行卡号，交易成功才有，不推荐直接传给商户
    /**
     * Date and time come as two strings in the formats noted. Callers join them when they need one
     * timestamp.
     */
    private String i_transDate;//交易日期，yyyyMMdd
    private String i_transTime;//交易时间，HHmmss
    private String i_terminalId;//终端号

    /**
     * Stored as text, so any leading zeros the terminal sends are kept when the value is passed
     * back for a cancel.
     */
    private String i_traceNo;//系统跟踪号，取消交易需要传入
    private String cardOrg;//银行卡组织，如“中国银联” 直接显示给商户
    private String i_batchNo;//终端批次号，直接显示给商户
    private String i_merchantName;//商户名，直接显示给商户
    private String i_merchantId;//商户号，直接显示给商户
    private String i_issue;//发卡行信息，直接显示给商户
    private String i_payCodeNo;//被扫码值

    public String getINVOKE_RESULT_MSG() {
        return INVOKE_RESULT_MSG;
    }

    public void setINVOKE_RESULT_MSG(String INVOKE_RESULT_MSG) {
        this.INVOKE_RESULT_MSG = INVOKE_RESULT_MSG;
    }

    public String getI_reason() {
        return i_reason;
    }

    public void setI_reason(String i_reason) {
        this.i_reason = i_reason;
    }

    public String getAuthNo() {
        return authNo;
    }

    public void setAuthNo(String authNo) {
        this.authNo = authNo;
    }

    public String getI_referenceNo() {
        return i_referenceNo;
    }

    public void setI_referenceNo(String i_referenceNo) {
        this.i_referenceNo = i_referenceNo;
    }

    public String getI_type() {
        return i_type;
    }

    public void setI_type(String i_type) {
        this.i_type = i_type;
    }

    public String getI_amount() {
        return i_amount;
    }

    public void setI_amount(String i_amount) {
        this.i_amount = i_amount;
    }

    public String getI_cardNo() {
        return i_cardNo;
    }

    public void setI_cardNo(String i_cardNo) {
        this.i_cardNo = i_cardNo;
    }

    public String getI_transDate() {
        return i_transDate;
    }

    public void setI_transDate(String i_transDate) {
        this.i_transDate = i_transDate;
    }

    public String getI_transTime() {
        return i_transTime;
    }

    public void setI_transTime(String i_transTime) {
        this.i_transTime = i_transTime;
    }

    public String getI_terminalId() {
        return i_terminalId;
    }

    public void setI_terminalId(String i_terminalId) {
        this.i_terminalId = i_terminalId;
    }

    public String getI_traceNo() {
        return i_traceNo;
    }

    public void setI_traceNo(String i_traceNo) {
        this.i_traceNo = i_traceNo;
    }

    public String getCardOrg() {
        return cardOrg;
    }

    public void setCardOrg(String cardOrg) {
        this.cardOrg = cardOrg;
    }

    public String getI_batchNo() {
        return i_batchNo;
    }

    public void setI_batchNo(String i_batchNo) {
        this.i_batchNo = i_batchNo;
    }

    public String getI_merchantName() {
        return i_merchantName;
    }

    public void setI_merchantName(String i_merchantName) {
        this.i_merchantName = i_merchantName;
    }

    public String getI_merchantId() {
        return i_merchantId;
    }

    public void setI_merchantId(String i_merchantId) {
        this.i_merchantId = i_merchantId;
    }

    public String getI_issue() {
        return i_issue;
    }

    public void setI_issue(String i_issue) {
        this.i_issue = i_issue;
    }

    /**
     * Declared among the accessors, but it binds the same way as the other fields. It is 0 when
     * never set.
     */
    private int INVOKE_MARK;


    public int getINVOKE_MARK() {
        return INVOKE_MARK;
    }

    public void setINVOKE_MARK(int INVOKE_MARK) {
        this.INVOKE_MARK = INVOKE_MARK;
    }

    public int getINVOKE_RESULT_CODE() {
        return INVOKE_RESULT_CODE;
    }

    public void setINVOKE_RESULT_CODE(int INVOKE_RESULT_CODE) {
        this.INVOKE_RESULT_CODE = INVOKE_RESULT_CODE;
    }

    public int getI_resultCode() {
        return i_resultCode;
    }

    public void setI_resultCode(int i_resultCode) {
        this.i_resultCode = i_resultCode;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getI_payCodeNo() {
        return i_payCodeNo;
    }

    public void setI_payCodeNo(String i_payCodeNo) {
        this.i_payCodeNo = i_payCodeNo;
    }

    public String getImPan() {
        return imPan;
    }

    public void setImPan(String imPan) {
        this.imPan = imPan;
    }

    /**
     * Starts as "" while every other String starts as null, so getImPan returns "" rather than
     * null unless setImPan(null) is called.
     */
    private String imPan = "";

}
