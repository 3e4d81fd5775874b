/*
 * Pairs a label with a BigDecimal discount ratio and formats that ratio as a 折 text.
 */
package io.ixdenor.pos.cashier.model;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import java.math.BigDecimal;

public class MemberCouponDetail {
    private String text;
    private BigDecimal discount;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    /**
     * Multiplies discount by 10 before formatting with bigDecimal2String_1 and appending 折.
     * Example: 0.85 becomes 8.5. A null discount throws NullPointerException.
     */
    public String getDiscountText() {
        return MXUtilsBigDecimal.bigDecimal2String_1(discount.multiply(MXUtilsBigDecimal.getBigDecimal("10"))) + "折";
    }

}
