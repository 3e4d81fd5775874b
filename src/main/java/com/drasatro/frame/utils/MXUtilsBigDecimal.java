/*
 * Turns amounts into BigDecimal and back into text. Bad input becomes zero instead of throwing,
 * and rounding is fixed per method.
 */
package com.drasatro.frame.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money and weight arithmetic helpers: safe parsing and fixed-decimal text.
 */
public class MXUtilsBigDecimal {

    /**
     * BigDecimal is immutable, so returning this one shared instance is harmless.
     */
    public static final BigDecimal BIG_DECIMAL_ZERO = BigDecimal.ZERO;

    /**
     * Parses a number; null, blank or non-numeric text gives zero, so amounts from the server or
     * a device can be compared without checks.
     */
    public static BigDecimal getBigDecimal(String value) {
        if (value == null || value.trim().isEmpty()) {
            return BIG_DECIMAL_ZERO;
        }
        try {
            // The text is trimmed so " 12.5 " parses; the scale of the text is kept, so "1.50" has
            // scale 2.
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BIG_DECIMAL_ZERO;
        }
    }

    /**
     * Whole number text, rounded half up, e.g. 12.5 gives "13"; null gives "0".
     */
    public static String bigDecimal2String_0(BigDecimal value) {
        return toText(value, 0);
    }

    /**
     * One decimal, rounded half up, e.g. 8.85 gives "8.9"; null gives "0.0".
     */
    public static String bigDecimal2String_1(BigDecimal value) {
        return toText(value, 1);
    }

    /**
     * Two decimals, rounded half up, e.g. 1.005 gives "1.01"; null gives "0.00".
     */
    public static String bigDecimal2String_2(BigDecimal value) {
        return toText(value, 2);
    }

    /**
     * Cuts to two decimals without rounding up, e.g. 1.239 gives 1.23; null gives zero.
     */
    public static BigDecimal bigDecimalFloor_2(BigDecimal value) {
        if (value == null) {
            value = BIG_DECIMAL_ZERO;
        }
        // DOWN moves toward zero, so -1.239 gives -1.23, not -1.24.
        return value.setScale(2, RoundingMode.DOWN);
    }

    private static String toText(BigDecimal value, int scale) {
        if (value == null) {
            value = BIG_DECIMAL_ZERO;
        }
        // toPlainString gives plain digits, never exponent form, at exactly the requested scale.
        return value.setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
