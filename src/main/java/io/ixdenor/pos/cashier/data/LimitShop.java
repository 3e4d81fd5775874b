/*
 * Mutable bean with one field, the shop name as text, null until set.
 */
package io.ixdenor.pos.cashier.data;

/**
 * A shop where the coupon can be used.
 */
public class LimitShop {

    private String shopName;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
