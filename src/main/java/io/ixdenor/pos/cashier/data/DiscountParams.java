/*
 * Holds the discount breakdown of one payment: the received amount, three BigDecimal deductions,
 * and optional detail objects for the product coupon, the member coupon and the point deduction.
 * getCouponAmount adds up the deductions. getPayableAmount adds that sum to incomeAmount, so it
 * always equals the received amount plus every deduction.
 */
package io.ixdenor.pos.cashier.data;

import io.ixdenor.pos.cashier.model.PointDeductionDetail;
import io.ixdenor.pos.cashier.model.ProductCoupon;

import java.math.BigDecimal;

public class DiscountParams {

    private BigDecimal incomeAmount;
    //优惠信息
    private BigDecimal memberCoupon, cardCoupon, pointDeduction;
    /**
     * This is the only optional term in the coupon sum: when it is null, getCouponAmount leaves
     * its coupon out instead of failing.
     */
    private ProductCoupon productCoupon;
    private io.ixdenor.pos.cashier.model.MemberCouponDetail memberCouponDetail;
    private PointDeductionDetail pointDeductionDetail;

    public ProductCoupon getProductCoupon() {
        return productCoupon;
    }

    public void setProductCoupon(ProductCoupon productCoupon) {
        this.productCoupon = productCoupon;
    }

    public io.ixdenor.pos.cashier.model.MemberCouponDetail getMemberCouponDetail() {
        return memberCouponDetail;
    }

    public void setMemberCouponDetail(io.ixdenor.pos.cashier.model.MemberCouponDetail memberCouponDetail) {
        this.memberCouponDetail = memberCouponDetail;
    }

    public PointDeductionDetail getPointDeductionDetail() {
        return pointDeductionDetail;
    }

    public void setPointDeductionDetail(PointDeductionDetail pointDeductionDetail) {
        this.pointDeductionDetail = pointDeductionDetail;
    }

    public BigDecimal getIncomeAmount() {
        return incomeAmount;
    }

    public void setIncomeAmount(BigDecimal incomeAmount) {
        this.incomeAmount = incomeAmount;
    }

    public BigDecimal getMemberCoupon() {
        return memberCoupon;
    }

    public void setMemberCoupon(BigDecimal memberCoupon) {
        this.memberCoupon = memberCoupon;
    }

    public BigDecimal getCardCoupon() {
        return cardCoupon;
    }

    public void setCardCoupon(BigDecimal cardCoupon) {
        this.cardCoupon = cardCoupon;
    }

    public BigDecimal getPointDeduction() {
        return pointDeduction;
    }

    public void setPointDeduction(BigDecimal pointDeduction) {
        this.pointDeduction = pointDeduction;
    }

    /**
     * Needs incomeAmount set as well. For example, income 80 with point 5, member 10 and card 5,
     * and no product coupon, gives a coupon sum of 20 and a payable amount of 100.
     */
    public BigDecimal getPayableAmount() {
        return incomeAmount.add(getCouponAmount());
    }

    public BigDecimal getCouponAmount() {
        // Same addition in both branches, with the product coupon's value added last only when one
        // is present.
        if (productCoupon != null) {
            return pointDeduction.add(memberCoupon).add(cardCoupon).add(productCoupon.getCoupon());
        }
        return pointDeduction.add(memberCoupon).add(cardCoupon);
    }
}
