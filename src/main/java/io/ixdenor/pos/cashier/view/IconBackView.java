/*
 * Icon-font text view with an ArrowDrawable placed in front of the text, sized from the text size
 * and coloured with the text colour read once at construction, so later size or colour changes
 * leave the arrow as it was. The view is clickable so a back handler can be attached.
 */
package io.ixdenor.pos.cashier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Page title with a back arrow in front of it; the screens bind a click on it to go back and set
 * the title for the page being shown (for example "新建商品" or "编辑商品").
 */
public class IconBackView extends IconTextView {

    public IconBackView(Context context) {
        super(context);
        init();
    }

    public IconBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        setCompoundDrawablePadding(Math.round(getTextSize() / 3));
        setCompoundDrawables(new ArrowDrawable(Math.round(getTextSize()), getCurrentTextColor(), false), null, null, null);
        setClickable(true);
    }
}
