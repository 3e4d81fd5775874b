/*
 * Keeps an amount field in money form while it is typed. init switches a plain text field to a
 * decimal number keyboard and appends filterMoney to the field's filters. The filter then checks
 * every edit against the whole text it would produce.
 */
package io.ixdenor.pos.cashier.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Amount input: digits with at most one dot and two decimals ("12", "12.", "12.5", "12.50").
 * An edit that would break that form is dropped, and a dot typed into an empty field becomes "0.".
 * A numeric keyboard is used unless the layout names another input type.
 */
@SuppressLint("AppCompatCustomView")
public class MoneyEdit extends EditText {

    private static final String MONEY = "^[0-9]+\\.?[0-9]{0,2}$";

    public MoneyEdit(Context context) {
        super(context);
        init();
    }

    public MoneyEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Plain text is the EditText default; a type named by the layout is kept.
        if ((getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION)) == InputType.TYPE_CLASS_TEXT) {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        // The money filter is added to the layout's filters (a maxLength, say), not put in their
        // place.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = MoneyEdit::filterMoney;
        setFilters(filters);
    }

    /**
     * Checks the text the edit would leave: deletions always pass, "." alone becomes "0.", and
     * anything else that is not an amount is refused.
     */
    private static CharSequence filterMoney(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty replacement is a deletion, and returning null lets it through unchanged, so
        // "12.5" can be cut back to "12." or to "".
        if (start == end) {
            return null;
        }
        // Builds the text after the edit from the part before the replaced range, the typed text
        // and the part after it; typing "5" at the end of "12." gives "12.5".
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.equals(".")) {
            return "0.";
        }
        // Returning "" drops the edit, so typing "3" into "12.50" leaves "12.50". Null accepts the
        // typed text unchanged.
        return result.matches(MONEY) ? null : "";
    }
}
