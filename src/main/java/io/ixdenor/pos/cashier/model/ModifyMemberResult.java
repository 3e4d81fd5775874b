/*
 * Carries the outcome of a member change on a trade: amount, remaining balance and points, four
 * discount amounts, a trade id and nested member and trade data. Every money value here is a
 * String, not a BigDecimal, so callers must parse before any arithmetic. tradeId is likewise a
 * String, unlike the long used in the checkout and authorization results. All accessors store and
 * return values as given, and nothing here validates or combines them.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.data.TradeData;

public class ModifyMemberResult {

    private String amount;
    /**
     * These two fields keep underscore names, and their accessors repeat them exactly:
     * getRemain_amount and getRemain_point.
     */
    private String remain_amount;
    private String remain_point;

    /**
     * The four discounts are separate strings with no summing method here, unlike
     * CheckoutPayResult.
     */
    private String activityCoupon; // 活动金额
    private String cardCoupon; // 会员卡优惠
    private String memberCoupon; // 各种会员的折扣/返现优惠的金额，可计算
    private String pointDeduction; // 积分抵用的金额

    private String tradeId; // 流水code

    /**
     * Nested objects are held by reference and may be null if never set.
     */
    private MemberData memberInfo;
    private TradeData tradeInfo;

    public String getActivityCoupon() {
        return activityCoupon;
    }

    public void setActivityCoupon(String activityCoupon) {
        this.activityCoupon = activityCoupon;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCardCoupon() {
        return cardCoupon;
    }

    public void setCardCoupon(String cardCoupon) {
        this.cardCoupon = cardCoupon;
    }

    public String getMemberCoupon() {
        return memberCoupon;
    }

    public void setMemberCoupon(String memberCoupon) {
        this.memberCoupon = memberCoupon;
    }

    public String getPointDeduction() {
        return pointDeduction;
    }

    public void setPointDeduction(String pointDeduction) {
        this.pointDeduction = pointDeduction;
    }

    public String getRemain_amount() {
        return remain_amount;
    }

    public void setRemain_amount(String remain_amount) {
        this.remain_amount = remain_amount;
    }

    public String getRemain_point() {
        return remain_point;
    }

    public void setRemain_point(String remain_point) {
        this.remain_point = remain_point;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public MemberData getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberData memberInfo) {
        this.memberInfo = memberInfo;
    }

    public TradeData getTradeInfo() {
        return tradeInfo;
    }

    public void setTradeInfo(TradeData tradeInfo) {
        this.tradeInfo = tradeInfo;
    }
}
