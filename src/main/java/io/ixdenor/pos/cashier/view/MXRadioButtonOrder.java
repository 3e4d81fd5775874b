/*
 * Radio button without its circle that paints extra marks over its normal text in onDraw. Each
 * setter stores one value and invalidates. onDraw then draws at most one of the count badge and
 * the small dot, with the count taking precedence, both anchored inside the top and right padding.
 * It also draws the under line when that flag is set and the button is checked. All sizes scale
 * with the text size.
 */
package io.ixdenor.pos.cashier.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * Order list tab. Besides its text it can show, at its top right corner, a red badge with the
 * number of orders waiting in that state ({@link #setNumberDot}) or a plain red dot
 * ({@link #setShowSmallDot}), and a bar under the text while checked
 * ({@link #setShowUnderLine}).
 */
@SuppressLint("AppCompatCustomView")
public class MXRadioButtonOrder extends RadioButton {

    /** Counts above this show as "99+". */
    private static final int MAX_NUMBER = 99;

    /**
     * Shared by the badge and the small dot, and set to red once in init.
     */
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int number;
    private boolean showSmallDot;
    private boolean showUnderLine;

    public MXRadioButtonOrder(Context context) {
        super(context);
        init();
    }

    public MXRadioButtonOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
        dotPaint.setColor(Color.RED);
        numberPaint.setColor(Color.WHITE);
        numberPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows count in the badge; 0 or less hides it.
     */
    public void setNumberDot(int count) {
        number = count;
        invalidate();
    }

    public void setShowSmallDot(boolean show) {
        showSmallDot = show;
        invalidate();
    }

    public void setShowUnderLine(boolean show) {
        showUnderLine = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = getTextSize();
        if (number > 0) {
            // For example, 7 shows as "7" and 150 as "99+".
            String text = number > MAX_NUMBER ? MAX_NUMBER + "+" : String.valueOf(number);
            numberPaint.setTextSize(textSize * 0.6f);
            float radius = textSize * 0.5f;
            // The badge is a pill twice the radius tall. Short counts give a circle; wider ones
            // stretch it so the text keeps half a radius of margin on each side. With text size 20
            // the radius is 10, and a label 16 px wide gives halfWidth max(10, 8 + 5) = 13.
            float halfWidth = Math.max(radius, numberPaint.measureText(text) / 2 + radius / 2);
            float cx = getWidth() - getPaddingRight() - halfWidth;
            float cy = getPaddingTop() + radius;
            canvas.drawRoundRect(cx - halfWidth, cy - radius, cx + halfWidth, cy + radius, radius, radius, dotPaint);
            Paint.FontMetrics fm = numberPaint.getFontMetrics();
            // Moving the baseline by half of ascent plus descent centres the digits vertically on
            // cy.
            canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, numberPaint);
        } else if (showSmallDot) {
            float radius = textSize / 5;
            canvas.drawCircle(getWidth() - getPaddingRight() - radius, getPaddingTop() + radius, radius, dotPaint);
        }
        if (showUnderLine && isChecked()) {
            // At least 2 px tall so it stays visible at small text sizes; it is as wide as the
            // text and centred under it on the bottom edge.
            float height = Math.max(2f, textSize / 6);
            float width = getPaint().measureText(getText().toString());
            linePaint.setColor(getCurrentTextColor());
            canvas.drawRect((getWidth() - width) / 2, getHeight() - height, (getWidth() + width) / 2, getHeight(), linePaint);
        }
    }
}
