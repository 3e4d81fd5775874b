/*
 * Carries the details of one payment transaction as a plain mutable record. This covers card,
 * batch, flow and reference numbers, the amount, merchant data, raw request and response bytes,
 * and the old flow, batch and reference numbers. Every field is public, and each getter or setter
 * reads or writes exactly one field with no checks, so direct field access and accessor calls
 * always see the same state. The class is Serializable, and every field is a primitive, String or
 * byte array, so default Java serialization can copy a whole record. toString renders most fields
 * into one line.
 */
package com.ixdevo.shouyintong.sdk.info;

import java.io.Serializable;
import java.util.Arrays;

/**
 * No constructor is declared, so a new record has numbers at 0, strings and arrays null, and
 * printSuccess true until something sets them.
 */
public class TradeInfo implements Serializable {

    /**
     * These int codes start at 0 and take any int through their setters; nothing here limits their
     * range.
     */
    public int transactionType;
    public int payType;
    public int cardType;
    /**
     * Kept exactly as the setter receives it, so any formatting or masking has to happen before
     * the value is stored.
     */
    public String cardNo;
    public String batchNo;
    public String flowId;
    /**
     * A long with no unit fixed by this class; setAmount accepts zero or negative values
     * unchanged.
     */
    public long amount;
    public String answerCode;
    /**
     * Both message arrays stay null until set. Their setters store the caller's array reference,
     * so later changes to that array show through this record.
     */
    public byte[] requestMsg;
    public byte[] responseMsg;
    public String referenceNo;
    public String oldFlowId;
    public String oldBatchNo;
    public String oldReferenceNo;
    /**
     * The date and the time are separate strings with no format enforced here.
     */
    public String date;//交易日期
    public String time;//交易时间
    public String tradeHandleCode;
    public String bankName;
    /**
     * Both start at 0 and are plain ints with no bounds or increment logic in this class.
     */
    public int reverseStatus;
    public int reverseCount;
    public String merchantId;
    /**
     * Kept apart from merchantId, and left out of toString, so it never shows in that output.
     */
    public String ixdevoMerchantId;
    public String merchantName;
    public int displayFlag;
    public String cardValidity;
    /**
     * Not filled in automatically when a record is created; it stays 0 unless setCreateTimeStamp
     * is called.
     */
    public long createTimeStamp;
    /**
     * Null until set, and stored by reference like the other byte arrays.
     */
    public byte[] field55;
    public String icSeqNo;
    public String serverInputCode;
    public String authorizedResponseCode;
    /**
     * Another byte array stored by reference; toString prints each of its bytes.
     */
    public byte[] electronicSign;
    public String billDate;//账单日
    public String orderId;
    public String qrCodeUrl;
    /**
     * Defaults to true, so a record nobody marks keeps reporting print success. It is omitted from
     * toString.
     */
    public boolean printSuccess = true;
    /**
     * Also present on BaseTransResp as a separate field; nothing here copies a value between the
     * two.
     */
    public String customOrderId;//自定义订单Id

    /**
     * Getters return the field as it is, arrays included, so a caller gets the same array object
     * that is stored here, not a copy.
     */
    public long getAmount() {
        return amount;
    }

    public String getAnswerCode() {
        return answerCode;
    }

    public String getAuthorizedResponseCode() {
        return authorizedResponseCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getBillDate() {
        return billDate;
    }

    public String getCardNo() {
        return cardNo;
    }

    public int getCardType() {
        return cardType;
    }

    public String getCardValidity() {
        return cardValidity;
    }

    public long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public String getDate() {
        return date;
    }

    public int getDisplayFlag() {
        return displayFlag;
    }

    public byte[] getElectronicSign() {
        return electronicSign;
    }

    public byte[] getField55() {
        return field55;
    }

    public String getFlowId() {
        return flowId;
    }

    public String getIcSeqNo() {
        return icSeqNo;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getOldBatchNo() {
        return oldBatchNo;
    }

    public String getOldFlowId() {
        return oldFlowId;
    }

    public String getOldReferenceNo() {
        return oldReferenceNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPayType() {
        return payType;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    /**
     * Uses the is-prefix because printSuccess is a boolean.
     */
    public boolean isPrintSuccess() {
        return printSuccess;
    }

    public String getCustomOrderId() {
        return customOrderId;
    }

    /**
     * Accepts null, which clears the custom order id.
     */
    public void setCustomOrderId(String customOrderId) {
        this.customOrderId = customOrderId;
    }

    /**
     * Passing false is the only way to change the true default apart from writing the field
     * directly.
     */
    public void setPrintSuccess(boolean printSuccess) {
        this.printSuccess = printSuccess;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public byte[] getRequestMsg() {
        return requestMsg;
    }

    public byte[] getResponseMsg() {
        return responseMsg;
    }

    public int getReverseCount() {
        return reverseCount;
    }

    public int getReverseStatus() {
        return reverseStatus;
    }

    public String getServerInputCode() {
        return serverInputCode;
    }

    public String getTime() {
        return time;
    }

    public String getTradeHandleCode() {
        return tradeHandleCode;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public String getIxdevoMerchantId() {
        return ixdevoMerchantId;
    }

    /**
     * Setters do no validation, so null strings, zero or negative numbers all pass through
     * unchanged.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setAnswerCode(String answerCode) {
        this.answerCode = answerCode;
    }

    public void setAuthorizedResponseCode(String authorizedResponseCode) {
        this.authorizedResponseCode = authorizedResponseCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCardValidity(String cardValidity) {
        this.cardValidity = cardValidity;
    }

    public void setCreateTimeStamp(long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDisplayFlag(int displayFlag) {
        this.displayFlag = displayFlag;
    }

    /**
     * Stores the given reference; passing null clears it.
     */
    public void setElectronicSign(byte[] electronicSign) {
        this.electronicSign = electronicSign;
    }

    public void setField55(byte[] field55) {
        this.field55 = field55;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public void setIcSeqNo(String icSeqNo) {
        this.icSeqNo = icSeqNo;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setOldBatchNo(String oldBatchNo) {
        this.oldBatchNo = oldBatchNo;
    }

    public void setOldFlowId(String oldFlowId) {
        this.oldFlowId = oldFlowId;
    }

    public void setOldReferenceNo(String oldReferenceNo) {
        this.oldReferenceNo = oldReferenceNo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public void setRequestMsg(byte[] requestMsg) {
        this.requestMsg = requestMsg;
    }

    public void setResponseMsg(byte[] responseMsg) {
        this.responseMsg = responseMsg;
    }

    public void setReverseCount(int reverseCount) {
        this.reverseCount = reverseCount;
    }

    public void setReverseStatus(int reverseStatus) {
        this.reverseStatus = reverseStatus;
    }

    public void setServerInputCode(String serverInputCode) {
        this.serverInputCode = serverInputCode;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTradeHandleCode(String tradeHandleCode) {
        this.tradeHandleCode = tradeHandleCode;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public void setIxdevoMerchantId(String ixdevoMerchantId) {
        this.ixdevoMerchantId = ixdevoMerchantId;
    }

    /**
     * Lists fields in declaration order but skips ixdevoMerchantId and printSuccess. A field added
     * to the class has to be added here by hand.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null string prints as 'null'. Byte
        // arrays go through Arrays.toString, so bytes 1 and 2 print as [1, 2] and a null array
        // prints as null.
        return "TradeInfo{" +
                ", transactionType=" + transactionType +
                ", payType=" + payType +
                ", cardType=" + cardType +
                ", cardNo='" + cardNo + '\'' +
                ", batchNo='" + batchNo + '\'' +
                ", flowId='" + flowId + '\'' +
                ", amount=" + amount +
                ", answerCode='" + answerCode + '\'' +
                ", requestMsg=" + Arrays.toString(requestMsg) +
                ", responseMsg=" + Arrays.toString(responseMsg) +
                ", referenceNo='" + referenceNo + '\'' +
                ", oldFlowId='" + oldFlowId + '\'' +
                ", oldBatchNo='" + oldBatchNo + '\'' +
                ", oldReferenceNo='" + oldReferenceNo + '\'' +
                ", date='" + date + '\'' +
                ", time='" + time + '\'' +
                ", tradeHandleCode='" + tradeHandleCode + '\'' +
                ", bankName='" + bankName + '\'' +
                ", reverseStatus=" + reverseStatus +
                ", reverseCount=" + reverseCount +
                ", merchantId='" + merchantId + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", displayFlag=" + displayFlag +
                ", cardValidity='" + cardValidity + '\'' +
                ", createTimeStamp=" + createTimeStamp +
                ", field55=" + Arrays.toString(field55) +
                ", icSeqNo='" + icSeqNo + '\'' +
                ", serverInputCode='" + serverInputCode + '\'' +
                ", authorizedResponseCode='" + authorizedResponseCode + '\'' +
                ", electronicSign=" + Arrays.toString(electronicSign) +
                ", billDate='" + billDate + '\'' +
                ", orderId='" + orderId + '\'' +
                ", qrCodeUrl='" + qrCodeUrl + '\'' +
                ", customOrderId='" + customOrderId + '\'' +
                '}';
    }
}
