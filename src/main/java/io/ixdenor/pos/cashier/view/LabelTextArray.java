/*
 * Adds, at construction, an arrow drawable after the value text and makes the whole row clickable.
 * The arrow is sized and coloured from the value view after LabelText has applied the layout's
 * text size, with a third of that size as padding.
 */
package io.ixdenor.pos.cashier.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link LabelText} row that opens something when tapped: its value is followed by a
 * right-pointing arrow.
 */
public class LabelTextArray extends LabelText {

    public LabelTextArray(Context context) {
        this(context, null);
    }

    public LabelTextArray(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = Math.round(tvValue.getTextSize());
        tvValue.setCompoundDrawablePadding(size / 3);
        tvValue.setCompoundDrawables(null, null, new ArrowDrawable(size, tvValue.getCurrentTextColor(), true), null);
        setClickable(true);
    }
}
