/*
 * Holds one WeChat coupon the member has received, kept as given: its name, type text, value,
 * threshold, validity window and description. Nothing here checks the coupon against an order or
 * the clock.
 */
package io.ixdenor.pos.cashier.data;

import java.math.BigDecimal;

/**
 * A WeChat coupon the member has received.
 */
public class WxCouponData {

    private String stockName;
    private String couponTypeText;
    /**
     * Both money fields are BigDecimal and stay null when absent. Compare them with compareTo
     * rather than equals, since equals also weighs scale, so 50.0 and 50.00 are not equal.
     */
    private BigDecimal couponAmount;
    private BigDecimal transactionMinimum; //使用门槛
    /**
     * The validity window is text, so nothing here compares it with the current time or checks
     * that begin comes before end.
     */
    private String availableBeginTime;
    private String availableEndTime;
    private String description;

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getCouponTypeText() {
        return couponTypeText;
    }

    public void setCouponTypeText(String couponTypeText) {
        this.couponTypeText = couponTypeText;
    }

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public BigDecimal getTransactionMinimum() {
        return transactionMinimum;
    }

    public void setTransactionMinimum(BigDecimal transactionMinimum) {
        this.transactionMinimum = transactionMinimum;
    }

    public String getAvailableBeginTime() {
        return availableBeginTime;
    }

    public void setAvailableBeginTime(String availableBeginTime) {
        this.availableBeginTime = availableBeginTime;
    }

    public String getAvailableEndTime() {
        return availableEndTime;
    }

    public void setAvailableEndTime(String availableEndTime) {
        this.availableEndTime = availableEndTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
