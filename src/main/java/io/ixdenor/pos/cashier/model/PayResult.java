/*
 * Holds the result of one payment for the cashier: status, paid and remaining amounts, discount
 * breakdown, member details and WeChat coupon data. Derived amounts are not stored but computed on
 * each call. calculateOrderAmount adds the four discounts back onto amount. getTimeCoupon
 * subtracts that sum from originProductAmount. calculateCouponAmount and getAmountWithWxCoupon
 * also bring in the WeChat coupon total, which getRealCouponInfo re-parses from couponInfo as JSON
 * every time it runs. No BigDecimal field has an initialiser, so amount and all four discount
 * fields must be set before any calculation, or it throws NullPointerException.
 */
package io.ixdenor.pos.cashier.model;

import com.alibaba.fastjson.JSON;
import com.drasatro.frame.utils.MXUtilsBigDecimal;

import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.data.WxCouponInfo;

import java.math.BigDecimal;

public class PayResult {
    private int posType;
    private String payStatus;
    private int failReason;
    private String payType;
    private long tradeId;
    private BigDecimal amount;
    private BigDecimal remainAmount;
    private BigDecimal remainPoint;
    private BigDecimal baseAmount;//商户可提现余额
    private BigDecimal giftAmount;//商户赠送余额
    private BigDecimal memberCoupon;// 储值会员折扣优惠
    private BigDecimal pointDeduction;// 积分额度
    private BigDecimal cardCoupon;// 优惠券商品折扣
    private BigDecimal activityCoupon;
    private long memberId; //会员id

    private String nickname;
    private String cellphone;
    private String member_status_text;
    private BigDecimal couponFee;  //微信支付时的优惠(优惠卷或者是其他)
    private BigDecimal settlementTotalFee;//微信支付用的金额
    private int isFromFacePay;  //是否是刷脸支付
    /**
     * Kept as a plain Object. getRealCouponInfo reads it through toString and parses that text as
     * JSON into WxCouponInfo, so any value whose toString yields matching JSON works.
     */
    private Object couponInfo;//微信优惠卷的信息

    private TradeData consumeTradeInfo;
    private BigDecimal originProductAmount; // 商品金额
    //理论交易金额计算
    public BigDecimal calculateOrderAmount(){
        // Adds the four discounts back to the paid amount, leaving out the WeChat coupon. For
        // example, amount 80, cardCoupon 10, activityCoupon 5, memberCoupon 3 and pointDeduction 2
        // give 100. A null in any of these five fields throws NullPointerException.
        return amount.add(cardCoupon).add(activityCoupon).add(memberCoupon).add(pointDeduction);
    }

    public TradeData getConsumeTradeInfo() {
        return consumeTradeInfo;
    }

    public void setConsumeTradeInfo(TradeData consumeTradeInfo) {
        this.consumeTradeInfo = consumeTradeInfo;
    }

    /**
     * Returns the discount that the other fields do not account for. For example,
     * originProductAmount 120 minus an order amount of 100 gives 20. The result goes negative if
     * the order amount is larger.
     */
    public BigDecimal getTimeCoupon(){
        // An unset original amount returns zero before calculateOrderAmount runs, so in that case
        // the discount fields may still be null.
        if (originProductAmount==null){
            return MXUtilsBigDecimal.BIG_DECIMAL_ZERO;
        }
        BigDecimal calculateOrderAmount = calculateOrderAmount();
        return originProductAmount.subtract(calculateOrderAmount);
    }

    public BigDecimal getOriginProductAmount() {
        return originProductAmount;
    }

    public void setOriginProductAmount(BigDecimal originProductAmount) {
        this.originProductAmount = originProductAmount;
    }

    //理论优惠计算
    public BigDecimal calculateCouponAmount(){
        // Sums the four discounts and the WeChat coupon total. For example, 10 + 5 + 3 + 2 + 4
        // gives 24. The WeChat total is zero when there is no usable coupon info.
        return cardCoupon.add(activityCoupon).add(memberCoupon).add(pointDeduction).add(getWxTotalCoupon());//微信优惠
    }

    public int getPosType() {
        return posType;
    }

    public void setPosType(int posType) {
        this.posType = posType;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public int getFailReason() {
        return failReason;
    }

    public void setFailReason(int failReason) {
        this.failReason = failReason;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Subtracts the WeChat coupon total from amount, for example 80 − 4 = 76. Without parsed
     * coupon info it returns amount unchanged. getRealCouponInfo runs twice here, so couponInfo is
     * parsed twice per call.
     */
    public BigDecimal getAmountWithWxCoupon(){
        if (getRealCouponInfo() != null){
            return this.amount.subtract(getRealCouponInfo().getAllCouponAmount());
        }
        return this.amount;
    }


    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(BigDecimal remainAmount) {
        this.remainAmount = remainAmount;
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

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getMember_status_text() {
        return member_status_text;
    }

    public void setMember_status_text(String member_status_text) {
        this.member_status_text = member_status_text;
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

    public int getIsFromFacePay() {
        return isFromFacePay;
    }

    public void setIsFromFacePay(int isFromFacePay) {
        this.isFromFacePay = isFromFacePay;
    }

    public Object getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(Object couponInfo) {
        this.couponInfo = couponInfo;
    }

    /**
     * Returns null when no coupon info is present. Otherwise it returns a fresh WxCouponInfo on
     * each call, so changes to the returned object do not affect couponInfo.
     */
    public WxCouponInfo getRealCouponInfo(){
        if (couponInfo == null){
            return null;
        }
        String couponInfoString = couponInfo.toString();
        // An empty string or an empty JSON array "[]" counts as no coupon and returns null without
        // parsing.
        if (couponInfoString!=null && !couponInfoString.isEmpty() && !couponInfoString.equals("[]")){
            WxCouponInfo wxCouponInfo = null;
            // Any exception from parsing leaves wxCouponInfo null, so text that cannot be parsed
            // gives the same result as no coupon at all.
            try {
                wxCouponInfo = JSON.parseObject(couponInfoString, WxCouponInfo.class);
            } catch (Exception e) {
            }
            return wxCouponInfo;
        }else {
            return null;
        }
    }

    /**
     * Returns zero when getRealCouponInfo gives null. Otherwise it parses again and returns
     * getAllCouponAmount from that second parse.
     */
    public BigDecimal getWxTotalCoupon(){
        if (getRealCouponInfo()!=null){
            return getRealCouponInfo().getAllCouponAmount();
        }else {
            return MXUtilsBigDecimal.BIG_DECIMAL_ZERO;
        }
    }
}
