/*
 * Icon-font text view whose text sits at the end, vertically centred, followed by an ArrowDrawable
 * sized to the text. The arrow takes the text colour read once at construction, so later size or
 * colour changes leave it as it was. The view is clickable so a chooser can be attached.
 */
package io.ixdenor.pos.cashier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A tappable settings value: the text (for example the chosen category, or "请选择") is followed
 * by a right-pointing arrow telling that a tap opens a chooser.
 */
public class IconArrowView extends IconTextView {

    public IconArrowView(Context context) {
        super(context);
        init();
    }

    public IconArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        setCompoundDrawablePadding(Math.round(getTextSize() / 3));
        setCompoundDrawables(null, null, new ArrowDrawable(Math.round(getTextSize()), getCurrentTextColor(), true), null);
        setClickable(true);
    }
}
