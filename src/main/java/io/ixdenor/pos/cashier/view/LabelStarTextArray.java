/*
 * Arrow row that inserts one more text view, a red star sized like the label, at the front of the
 * horizontal layout. showStar sets its visibility.
 */
package io.ixdenor.pos.cashier.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A {@link LabelTextArray} row for a form field that may be required: a red star in front of the
 * label marks the value as one that must be filled in.
 */
public class LabelStarTextArray extends LabelTextArray {

    private final TextView tvStar;

    public LabelStarTextArray(Context context) {
        this(context, null);
    }

    public LabelStarTextArray(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvStar = new TextView(context);
        tvStar.setText("*");
        tvStar.setTextColor(Color.RED);
        // Read after the parent constructor has applied the layout's textSize to the label, so the
        // star matches it.
        tvStar.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, tvLabel.getTextSize());
        // Index 0 puts the star ahead of the label that LabelText added.
        addView(tvStar, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param visibility View.VISIBLE for a required field; View.INVISIBLE keeps the labels of
     *                   required and optional rows aligned
     */
    public void showStar(int visibility) {
        tvStar.setVisibility(visibility);
    }
}
