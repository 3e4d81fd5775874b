/*
 * Holds a single platformKey string naming a payment channel; the bean stores it unchecked and
 * leaves any matching against keys to callers.
 */
package io.ixdenor.pos.cashier.model;

/**
 * One payment channel setting of the shop; platformKey is for example wx or wx_isv.
 */
public class ShopPaySetting {

    private String platformKey;

    public String getPlatformKey() {
        return platformKey;
    }

    public void setPlatformKey(String platformKey) {
        this.platformKey = platformKey;
    }
}
