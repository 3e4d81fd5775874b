/*
 * Builds a labelled input row in code. The constructor creates a TextView and an EditText, styles
 * the input, reads size, label and hint from the layout attributes, and adds both children. The
 * input takes the width left after the label, and the setters and getValue forward to the two
 * children.
 */
package io.ixdenor.pos.cashier.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A form row with a label on the left and an input on the right, for example "姓名" and the name
 * being typed. In a layout, android:text gives the label, android:hint the input's hint and
 * android:textSize the size of both; the screens set filters, focus listeners and input types on
 * the input through {@link #getEtValue()}.
 */
public class TextEdit extends LinearLayout {

    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.text, android.R.attr.hint};

    private final TextView tvLabel;
    private final EditText etValue;

    public TextEdit(Context context) {
        this(context, null);
    }

    public TextEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tvLabel = new TextView(context);
        etValue = new EditText(context);
        etValue.setSingleLine(true);
        // Clearing the background drops the EditText's default background drawable, and the value
        // is right-aligned away from the label.
        etValue.setBackground(null);
        etValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // Indexes 0, 1 and 2 follow the order of ATTRS. A size of 0 means none was given, and both
        // children keep their default text size.
        int textSize = a.getDimensionPixelSize(0, 0);
        if (textSize > 0) {
            // The attribute is already converted to pixels, so it is applied in pixels; a 16sp
            // value therefore stays 16sp and is not scaled a second time.
            tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            etValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // A missing label or hint attribute gives null, which leaves the label empty and the input
        // without a hint.
        tvLabel.setText(a.getText(1));
        etValue.setHint(a.getText(2));
        a.recycle();
        addView(tvLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A width of 0 with weight 1 gives the input all the width that the wrapped label leaves.
        addView(etValue, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public EditText getEtValue() {
        return etValue;
    }

    /**
     * The typed text as it stands, untrimmed.
     */
    public String getValue() {
        return etValue.getText().toString();
    }

    /**
     * Replaces the input's text and puts the cursor after it; null clears it.
     */
    public void setValue(String value) {
        etValue.setText(value == null ? "" : value);
        // Moving the cursor to the end lets further typing continue after the text just set.
        etValue.setSelection(etValue.length());
    }

    public void setLabel(String label) {
        tvLabel.setText(label);
    }

    public void setInputType(int type) {
        etValue.setInputType(type);
    }
}
