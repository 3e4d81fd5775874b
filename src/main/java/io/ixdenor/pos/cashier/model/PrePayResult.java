/*
 * Collects what the cashier receives before a payment: discount parameters, member info, card
 * data, pay type, a face-pay flag and any recharge activity. It is a plain holder with no logic.
 * Every reference field is null and isFromFacePay is 0 until set.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.DiscountParams;
import io.ixdenor.pos.cashier.data.MCardData;
import io.ixdenor.pos.cashier.data.MemberData;

//获取会员信息
public class PrePayResult {

    private DiscountParams discountParams;
    private MemberData memberInfo;
    private MCardData cardData;
    private String payType;
    /**
     * Stored as an int, like the field of the same name in PayResult, so it reads 0 whenever it
     * has not been set.
     */
    private int isFromFacePay;
    /**
     * Null when nothing has been set, so readers must check it before reading recharge tiers from
     * it.
     */
    private RechargeActivity rechargeActivity;//充值活动信息

    public RechargeActivity getRechargeActivity() {
        return rechargeActivity;
    }

    public void setRechargeActivity(RechargeActivity rechargeActivity) {
        this.rechargeActivity = rechargeActivity;
    }

    public int getIsFromFacePay() {
        return isFromFacePay;
    }

    public void setIsFromFacePay(int isFromFacePay) {
        this.isFromFacePay = isFromFacePay;
    }

    public DiscountParams getDiscountParams() {
        return discountParams;
    }

    public void setDiscountParams(DiscountParams discountParams) {
        this.discountParams = discountParams;
    }

    public MCardData getCardData() {
        return cardData;
    }

    public void setCardData(MCardData cardData) {
        this.cardData = cardData;
    }

    public MemberData getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberData memberInfo) {
        this.memberInfo = memberInfo;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
