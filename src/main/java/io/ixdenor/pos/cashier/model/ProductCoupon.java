/*
 * Holds a coupon value, a couponPer value and a unit string for a product. The class does no
 * arithmetic of its own, so how coupon and couponPer relate is not fixed here.
 */
package io.ixdenor.pos.cashier.model;

import java.math.BigDecimal;

public class ProductCoupon {
    private BigDecimal coupon;//折扣
    private BigDecimal couponPer;
    private String unit;

    public BigDecimal getCoupon() {
        return coupon;
    }

    public void setCoupon(BigDecimal coupon) {
        this.coupon = coupon;
    }

    public BigDecimal getCouponPer() {
        return couponPer;
    }

    public void setCouponPer(BigDecimal couponPer) {
        this.couponPer = couponPer;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
