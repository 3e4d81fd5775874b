/*
 * Builds an amount from single keypad keys. addNumber forms the candidate text, checks it against
 * the money pattern and the integer-digit limit, and shows it only if both pass. deleteLast and
 * wholeClear fall back to "0", the shown zero that the next digit replaces.
 */
package io.ixdenor.pos.cashier.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Amount display of the face-pay keypad. Keys are added one at a time and the text always stays
 * an amount: at most one dot, two decimals and {@link #MAX_INTEGER_DIGITS} digits before the dot.
 * A cleared amount shows "0", which the next digit replaces.
 */
@SuppressLint("AppCompatCustomView")
public class MoneyText extends TextView {

    private static final String MONEY = "^[0-9]+\\.?[0-9]{0,2}$";
    /** Seven integer digits allow amounts up to 9999999.99. */
    private static final int MAX_INTEGER_DIGITS = 7;

    public MoneyText(Context context) {
        super(context);
    }

    public MoneyText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Appends a keypad key ("0" to "9", "00" or "."). A shown zero ("", "0" or "0.00") is
     * replaced by a digit and becomes "0." on a dot; keys that would break the amount are
     * ignored.
     */
    public void addNumber(String key) {
        if (key == null || key.isEmpty()) {
            return;
        }
        String current = getText().toString();
        // "0.00" counts as zero too, so a digit typed over it starts a new amount instead of being
        // appended after the decimals.
        boolean zero = current.isEmpty() || current.equals("0") || current.equals("0.00");
        String next;
        if (zero) {
            // On a zero, a dot key gives "0." and a digit key replaces the zero, so "7" gives "7".
            next = key.startsWith(".") ? "0" + key : key;
            // "00" on a zero amount is still zero.
            if (next.matches("^0+$")) {
                next = "0";
            }
        } else {
            next = current + key;
        }
        // The pattern needs a digit first and allows at most two decimals, so "12.5" followed by
        // "00" ("12.500") or by a second dot is refused.
        if (!next.matches(MONEY)) {
            return;
        }
        int dot = next.indexOf('.');
        // Only the digits before the dot are counted. "1234567" followed by "8" has eight and is
        // refused, while "1234567" followed by "." is kept.
        if ((dot < 0 ? next.length() : dot) > MAX_INTEGER_DIGITS) {
            return;
        }
        setText(next);
    }

    /**
     * Removes the last character; removing the only one, or any from a shown zero "0.00",
     * leaves "0".
     */
    public void deleteLast() {
        String current = getText().toString();
        // "12.5" becomes "12." and "7" becomes "0". From "0.00" one press gives "0" rather than
        // "0.0".
        setText(current.length() <= 1 || current.equals("0.00") ? "0" : current.substring(0, current.length() - 1));
    }

    /**
     * Resets the amount to "0".
     */
    public void wholeClear() {
        setText("0");
    }
}
