/*
 * Carries the discount data of a payment and totals it. promotionDetail is held untyped and parsed
 * with fastjson into a Promotion each time it is read, while couponFee is a numeric string that is
 * divided by 100. getAllCouponAmount adds every promotion detail amount to that scaled fee.
 * Nothing is cached, so each call parses the JSON again.
 */
package io.ixdenor.pos.cashier.data;

import com.alibaba.fastjson.JSON;
import com.drasatro.frame.utils.MXUtilsBigDecimal;

import java.math.BigDecimal;

public class WxCouponInfo {
    private String couponFee;       // 微信/支付宝 折扣总金额
    private Object promotionDetail; // 微信折扣详情
    private String settlementTotalFee;//微信订单原价

    private Object getPromotionDetail() {
        return promotionDetail;
    }

    public Promotion getRealPromotionDetail() {
        if (promotionDetail == null) {
            return null;
        }
        String promotionString = promotionDetail.toString();
        // An empty JSON array or empty text counts as "no promotion" and returns null without
        // attempting a parse.
        if (promotionString == null || promotionString.isEmpty() || promotionString.equals("[]")) {
            return null;
        }
        Promotion promotion = null;
        try {
            promotion = JSON.parseObject(promotionString, Promotion.class);
        } catch (Exception e) {
            return promotion;
        }
        return promotion;
    }

    public void setPromotionDetail(Object promotionDetail) {
        this.promotionDetail = promotionDetail;
    }

    /**
     * Example: detail amounts 1.00 and 0.50 with couponFee "150" give 1.00 + 0.50 + 1.50 = 3.00.
     * If parsing throws, the exception is swallowed and only couponFee is counted.
     */
    public BigDecimal getAllCouponAmount() {
        BigDecimal ret = MXUtilsBigDecimal.BIG_DECIMAL_ZERO;


        if (getPromotionDetail() != null) {
            try {
                Promotion promotion = JSON.parseObject(promotionDetail.toString(), Promotion.class);
                if (promotion.getPromotionDetail() != null) {
                    for (PromotionDetail val : promotion.getPromotionDetail()) {
                        ret = ret.add(val.getAmountBigDecimal());
                    }
                }
            } catch (Exception e) {
            }
        }
        if (couponFee != null) {
            ret = ret.add(getCouponFeeBigDecimal());
        }
        return ret;
    }

    public BigDecimal getCouponFeeBigDecimal() {
        // Divides by 100, keeping 2 decimals and rounding half up. For example, "1234" becomes
        // 12.34 and "5" becomes 0.05.
        return MXUtilsBigDecimal.getBigDecimal(couponFee).divide(MXUtilsBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP);
    }

    public String getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(String couponFee) {
        this.couponFee = couponFee;
    }

    public String getSettlementTotalFee() {
        return settlementTotalFee;
    }

    public void setSettlementTotalFee(String settlementTotalFee) {
        this.settlementTotalFee = settlementTotalFee;
    }
}
