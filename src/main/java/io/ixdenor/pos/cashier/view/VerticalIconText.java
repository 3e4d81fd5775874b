/*
 * A LinearLayout that init, called by both constructors, makes a vertical, centred and clickable
 * column. Its icon and caption children stack, and the whole entry takes taps.
 */
package io.ixdenor.pos.cashier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Tappable menu entry that stacks its children (an icon above its caption) in a centred column.
 */
public class VerticalIconText extends LinearLayout {

    public VerticalIconText(Context context) {
        super(context);
        init();
    }

    public VerticalIconText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}
