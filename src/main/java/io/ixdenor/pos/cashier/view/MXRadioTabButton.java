/*
 * Radio button used as a tab, without its circle, that paints an under bar only while checked. The
 * bar is a third of the view's width, centred on the bottom edge, and takes the current text
 * colour so it follows the checked text colour.
 */
package io.ixdenor.pos.cashier.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * Tab of a RadioGroup: centred text without the radio circle, and a bar under the text of the
 * checked tab in the text's current colour.
 */
@SuppressLint("AppCompatCustomView")
public class MXRadioTabButton extends RadioButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MXRadioTabButton(Context context) {
        super(context);
        init();
    }

    public MXRadioTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isChecked()) {
            // The height is a sixth of the text size but at least 2 px: 24 px text gives 4 px, and
            // 9 px text gives 2 px.
            float height = Math.max(2f, getTextSize() / 6);
            float width = getWidth() / 3f;
            paint.setColor(getCurrentTextColor());
            canvas.drawRect((getWidth() - width) / 2, getHeight() - height, (getWidth() + width) / 2, getHeight(), paint);
        }
    }
}
