/*
 * Keeps a WeChat Pay discount as a name plus the amount text in fen, and converts that text to
 * yuan only when asked.
 */
package io.ixdenor.pos.cashier.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.drasatro.frame.utils.MXUtilsBigDecimal;

import java.math.BigDecimal;

/**
 * One discount returned by WeChat Pay. amount is in fen, as WeChat sends it.
 */
public class PromotionDetail {

    private String name;
    private String amount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * The amount in yuan at scale 2, e.g. "150" gives 1.50.
     */
    @JSONField(serialize = false)
    public BigDecimal getAmountBigDecimal() {
        // Divides by 100 to scale 2 with half-up rounding, so a fractional text such as "12.5"
        // gives 0.125, rounded to 0.13. The JSONField flag keeps this derived value out of
        // serialized JSON, so only the raw amount is written.
        return MXUtilsBigDecimal.getBigDecimal(amount)
                .divide(MXUtilsBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP);
    }
}
