/*
 * Horizontal row built in code: a wrapping label followed by a value view that takes the remaining
 * width with weight 1 and aligns its text to the end. The constructor reads textSize, text and
 * hint from the XML attributes once. After that, setLabel and setValue replace the texts, and
 * subclasses reach both views through the protected fields.
 */
package io.ixdenor.pos.cashier.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One detail row: a label on the left and its value on the right, for example "操作员" and the
 * operator's name. In a layout, android:text gives the label, android:hint the text shown while
 * no value is set, and android:textSize the size of both.
 */
public class LabelText extends LinearLayout {

    /**
     * The order of this array fixes the indexes read below: 0 is the text size, 1 the label text,
     * 2 the hint.
     */
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.text, android.R.attr.hint};

    protected TextView tvLabel;
    protected ValueView tvValue;

    public LabelText(Context context) {
        this(context, null);
    }

    public LabelText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tvLabel = new TextView(context);
        tvValue = new ValueView(context);
        tvValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // Zero when the layout gives no textSize, in which case both views keep their default
        // size.
        int textSize = a.getDimensionPixelSize(0, 0);
        if (textSize > 0) {
            tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        tvLabel.setText(a.getText(1));
        tvValue.setHint(a.getText(2));
        // Recycled only after all three values are read; the TypedArray must not be used after
        // this call.
        a.recycle();
        addView(tvLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets the value fill whatever space the label leaves, so a long
        // value is limited to that space.
        addView(tvValue, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setLabel(String label) {
        tvLabel.setText(label);
    }

    public void setValue(String value) {
        tvValue.setText(value);
    }

    /**
     * The value's text view, whose getMxText/getMxLength give the shown value as a String.
     */
    public ValueView getMxValue() {
        return tvValue;
    }

    /**
     * Value text of a row, giving its content as a plain String.
     */
    @SuppressLint("AppCompatCustomView")
    public static class ValueView extends TextView {

        public ValueView(Context context) {
            super(context);
        }

        public ValueView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public String getMxText() {
            return getText().toString();
        }

        public int getMxLength() {
            return getText().length();
        }
    }
}
