/*
 * Stores the merchant id and name exactly as set; merchantId is a primitive long, so an unset id
 * reads as 0.
 */
package io.ixdenor.pos.cashier.model;

/**
 * 商户信息, returned at login.
 */
public class MerchantInfo {

    private long merchantId; //商户id
    private String merchantName; //商户名称

    public long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
}
