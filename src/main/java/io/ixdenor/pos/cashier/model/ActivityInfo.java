/*
 * Bean for the card-opening gift, holding counts, an exact decimal amount and two lists of gift
 * items.
 */
package io.ixdenor.pos.cashier.model;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 开卡礼. The gift for opening a card: points, experience, coupons, times cards and an amount.
 */
public class ActivityInfo {

    private int point;
    private int experience;
    /**
     * BigDecimal keeps the amount exact; it stays null when the answer has no amount, unlike the
     * int counts, which read as 0.
     */
    private BigDecimal amount;
    /**
     * Null rather than empty when the answer has no coupon field, so check before looping;
     * timesCard behaves the same way.
     */
    private ArrayList<CouponInfo> coupon;
    private ArrayList<TimesCardInfo> timesCard;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public ArrayList<CouponInfo> getCoupon() {
        return coupon;
    }

    public void setCoupon(ArrayList<CouponInfo> coupon) {
        this.coupon = coupon;
    }

    public ArrayList<TimesCardInfo> getTimesCard() {
        return timesCard;
    }

    public void setTimesCard(ArrayList<TimesCardInfo> timesCard) {
        this.timesCard = timesCard;
    }
}
