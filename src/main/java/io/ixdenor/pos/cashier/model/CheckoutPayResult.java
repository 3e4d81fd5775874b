/*
 * Holds the money figures, trade id and status strings returned for a checkout payment, all as
 * independent fields set one by one. Two derived getters combine them: calculateOrderAmount adds
 * the income to four discount fields, and getTimeCoupon subtracts that sum from the original
 * product amount. couponFee, settlementTotalFee, baseAmount, giftAmount and remainPoint take no
 * part in either calculation.
 */
package io.ixdenor.pos.cashier.model;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import java.math.BigDecimal;

public class CheckoutPayResult {


    private BigDecimal incomeAmount; //入账金额
    private BigDecimal remainPoint; //返积分(交易后剩余积分)
    private BigDecimal baseAmount; //本金抵扣
    private BigDecimal giftAmount; //赠送金额
    private BigDecimal memberCoupon; //会员折扣
    private BigDecimal pointDeduction; //积分抵扣金额
    private BigDecimal cardCoupon; //会员卡优惠
    private BigDecimal activityCoupon; //活动优惠
    private BigDecimal remainAmount; //(交易后对应次卡剩余充值金额)
    private BigDecimal couponFee; //支付宝（平台，商户）优惠
    private BigDecimal settlementTotalFee; //实际金额
    private BigDecimal originProductAmount; //原产品金额

    /**
     * Primitive, so it reads 0 until set.
     */
    private long tradeId; //流水code

    /**
     * Status and error are free strings; this class neither validates them nor ties them to
     * payStatusText.
     */
    private String payStatus;
    private String payError;
    private String payStatusText;//查询支付结果的提示信息

    private String payType; //支付方式

    /**
     * 获取打折金额（不包含营销金额）
     */
    public BigDecimal calculateOrderAmount() {

        // Adds income, card, activity, member and point amounts in that order. Every one of the
        // five must be set, because BigDecimal.add throws NullPointerException on a null argument
        // and a null incomeAmount fails on the first call. Example: 80 + 5 + 10 + 3 + 2 gives 100.
        return incomeAmount
                .add(cardCoupon)
                .add(activityCoupon)
                .add(memberCoupon)
                .add(pointDeduction);
    }

    /**
     * Yields whatever part of the original amount the five summed fields do not explain. Example:
     * original 120 with a sum of 100 returns 20. When the sum is larger than the original, the
     * result is negative.
     */
    public BigDecimal getTimeCoupon() {
        // This check comes first, so a missing original amount returns zero without touching the
        // five summed fields, even if some of them are null.
        if (originProductAmount == null) {
            return MXUtilsBigDecimal.BIG_DECIMAL_ZERO;
        }
        return originProductAmount.subtract(calculateOrderAmount());
    }


    public BigDecimal getOriginProductAmount() {
        return originProductAmount;
    }

    public void setOriginProductAmount(BigDecimal originProductAmount) {
        this.originProductAmount = originProductAmount;
    }

    public BigDecimal getIncomeAmount() {
        return incomeAmount;
    }

    public void setIncomeAmount(BigDecimal incomeAmount) {
        this.incomeAmount = incomeAmount;
    }

    public BigDecimal getRemainPoint() {
        return remainPoint;
    }

    public void setRemainPoint(BigDecimal remainPoint) {
        this.remainPoint = remainPoint;
    }

    public BigDecimal getBaseAmount() {
        return baseAmount;
    }

    public void setBaseAmount(BigDecimal baseAmount) {
        this.baseAmount = baseAmount;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public BigDecimal getMemberCoupon() {
        return memberCoupon;
    }

    public void setMemberCoupon(BigDecimal memberCoupon) {
        this.memberCoupon = memberCoupon;
    }

    public BigDecimal getPointDeduction() {
        return pointDeduction;
    }

    public void setPointDeduction(BigDecimal pointDeduction) {
        this.pointDeduction = pointDeduction;
    }

    public BigDecimal getCardCoupon() {
        return cardCoupon;
    }

    public void setCardCoupon(BigDecimal cardCoupon) {
        this.cardCoupon = cardCoupon;
    }

    public BigDecimal getActivityCoupon() {
        return activityCoupon;
    }

    public void setActivityCoupon(BigDecimal activityCoupon) {
        this.activityCoupon = activityCoupon;
    }

    public BigDecimal getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(BigDecimal remainAmount) {
        this.remainAmount = remainAmount;
    }

    public BigDecimal getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.couponFee = couponFee;
    }

    public BigDecimal getSettlementTotalFee() {
        return settlementTotalFee;
    }

    public void setSettlementTotalFee(BigDecimal settlementTotalFee) {
        this.settlementTotalFee = settlementTotalFee;
    }

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayError() {
        return payError;
    }

    public void setPayError(String payError) {
        this.payError = payError;
    }

    public void setPayStatusText(String payStatusText) {
        this.payStatusText = payStatusText;
    }

    public String getPayStatusText() {
        return payStatusText;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
