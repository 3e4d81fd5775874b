/*
 * Pairs a payment type key with its display text, as two plain string fields that stay null until
 * set.
 */
package io.ixdenor.pos.cashier.model;

/**
 * 支付方式
 * key：payType对应的key
 * PayTypeText：支付名称
 */

public class PayTypeData {
    private String key;//业务key
    private String payTypeText;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPayTypeText() {
        return payTypeText;
    }

    public void setPayTypeText(String payTypeText) {
        this.payTypeText = payTypeText;
    }

}
