/*
 * Holds the fields of one refund record: ids, the amount, times, status and type codes with their
 * text forms, and a print counter. Each field has a plain getter and setter, and the only other
 * method is plusPrintCount, which adds one to printCount in place. Several values come as a code
 * plus a text, such as refundStatus with refund_status_text and posType with posTypeText. The
 * class never derives one from the other, so setting a code leaves its text unchanged.
 */
package io.ixdenor.pos.cashier.data;

import info.brilezo.anframe.data.MXBaseData;

import io.ixdenor.pos.cashier.model.UserInfo;

import java.math.BigDecimal;

/**
 * None of the fields declared here has an initializer, so references start null and numbers start
 * at 0.
 */
public class RefundData extends MXBaseData {

    private long refundId;

    private long merchantId;
    private long shopId;

    private long userId;
    private long memberId;
    /**
     * userInfo holds a UserInfo object next to the separate userId and memberId numbers, and
     * nothing here keeps them consistent.
     */
    private UserInfo userInfo;

    private int posType;

    private long wordRecordId;
    private long tradeId;

    /**
     * module and module_text are independent fields. The snake_case text fields keep their
     * underscores in accessors such as getModule_text, so their bean property names include the
     * underscore.
     */
    private String module;
    private String module_text;

    private String refundTime;

    private String refundMessage;

    /**
     * refundAmount is a BigDecimal that stays null until set, so callers doing arithmetic on it
     * must handle the null case.
     */
    private BigDecimal refundAmount;

    private String fromType;
    private String from_type_text;

    private int refundStatus;
    private String refund_status_text;
    private String remark;
    /**
     * retryTime has no increment helper; only setRetryTime changes it.
     */
    private int retryTime;
    private String createTime;
    /**
     * printCount starts at 0. setPrintCount replaces it, and plusPrintCount raises it by one per
     * call.
     */
    private int printCount;

    public String getPosTypeText() {
        return posTypeText;
    }

    public void setPosTypeText(String posTypeText) {
        this.posTypeText = posTypeText;
    }

    /**
     * posTypeText is declared after its accessors but works like any other field, and it is never
     * derived from posType.
     */
    private String posTypeText;

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public long getRefundId() {
        return refundId;
    }

    public void setRefundId(long refundId) {
        this.refundId = refundId;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getWordRecordId() {
        return wordRecordId;
    }

    public void setWordRecordId(long wordRecordId) {
        this.wordRecordId = wordRecordId;
    }

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getRefundMessage() {
        return refundMessage;
    }

    public void setRefundMessage(String refundMessage) {
        this.refundMessage = refundMessage;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFrom_type_text() {
        return from_type_text;
    }

    public void setFrom_type_text(String from_type_text) {
        this.from_type_text = from_type_text;
    }

    public String getModule_text() {
        return module_text;
    }

    public void setModule_text(String module_text) {
        this.module_text = module_text;
    }

    public String getRefund_status_text() {
        return refund_status_text;
    }

    public void setRefund_status_text(String refund_status_text) {
        this.refund_status_text = refund_status_text;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    /**
     * This increments in place. Two calls on a fresh instance give printCount 2, and
     * setPrintCount(5) followed by one call gives 6.
     */
    public void plusPrintCount() {
        printCount += 1;
    }

    public int getPosType() {
        return posType;
    }

    public void setPosType(int posType) {
        this.posType = posType;
    }
}
