/*
 * Holds one locally stored log of a card payment or refund as a BaseData row, with plain getters
 * and setters. HttpAction.uploadOfflinePayLog sends a whole list of these rows in one request and
 * then hands every row to PosLogDAO as uploaded or as failed, the two outcomes the isUpload codes
 * record.
 */
package io.ixdenor.pos.cashier.database.data;

import com.drasatro.frame.annotations.MXInjectClass;

/**
 * A row of posLogDAO: the log of one card payment or refund, kept locally until it is uploaded.
 * isUpload is 0 before the upload, 1 after it succeeded and 2 after it failed.
 */
@MXInjectClass("posLogDAO")
public class PosLogData extends BaseData {

    /**
     * Ids of the merchant, shop, cashier and trade the log belongs to. As longs they read 0 when
     * never set.
     */
    private long merchantId;
    private long shopId;
    private long userId;
    private long tradeId;
    private long orderNum; //终端交易号
    private String action; //pay 或 unionRefund
    private String cardNum;
    private String bankName;
    /**
     * Like every field with a getter here, it travels with the row when uploadOfflinePayLog turns
     * the list into JSON.
     */
    private String appVersion;
    private String operationTime; //秒级时间戳
    private String body; //上报的 tradeId 和金额
    private String response; //终端结果记录的 JSON
    /**
     * Starts at 0, so a new log counts as not yet uploaded without being set.
     */
    private int isUpload;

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

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public long getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(long orderNum) {
        this.orderNum = orderNum;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }
}
