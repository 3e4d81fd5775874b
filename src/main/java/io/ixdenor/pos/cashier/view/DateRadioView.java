/*
 * A radio button without its circle that shows a centred label and, while checked, paints a small
 * filled triangle to the right of the text, its direction taken from the desc flag. Screens set
 * the label, checked state and starting order with initData, flip the order with switchSequence,
 * and read it back with isDesc. Both setters invalidate, so onDraw repaints the triangle with the
 * new state.
 */
package io.ixdenor.pos.cashier.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * Date-range choice of a list ("最近30天", "最近7天", "今天") that also carries the list's sort
 * order. The checked one draws a small triangle after its text: pointing down for newest first
 * (descending), up for oldest first.
 */
@SuppressLint("AppCompatCustomView")
public class DateRadioView extends RadioButton {

    /**
     * Reused for every draw, and its colour is set again from the current text colour each time,
     * so the triangle follows the text colour of whatever state the button is in.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reset and rebuilt on each draw rather than allocated, so onDraw creates no new objects.
     */
    private final Path path = new Path();
    private boolean desc = true;

    public DateRadioView(Context context) {
        super(context);
        init();
    }

    public DateRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Removes the radio circle, so the text alone forms the button and the triangle can sit
        // beside it.
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
    }

    /**
     * @param text    the range shown
     * @param checked whether this range starts selected
     * @param desc    whether its list starts newest first
     */
    public void initData(String text, boolean checked, boolean desc) {
        this.desc = desc;
        setText(text);
        setChecked(checked);
        invalidate();
    }

    public boolean isDesc() {
        return desc;
    }

    /**
     * Flips the sort order and redraws the triangle.
     */
    public void switchSequence() {
        desc = !desc;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isChecked()) {
            return;
        }
        // The triangle fits a square box a third of the text size wide: with 30 px text it is 10
        // px wide and tall, centred vertically on cy.
        float size = getTextSize() / 3;
        float textWidth = getPaint().measureText(getText().toString());
        // Centred text ends at (width + textWidth) / 2, and half a triangle's width is added as a
        // gap. For example, width 200, text 60 and size 10 give 130 + 5 = 135.
        float left = (getWidth() + textWidth) / 2 + size / 2;
        // The triangle sits after the centred text, kept inside the view's right edge.
        left = Math.min(left, getWidth() - getPaddingRight() - size);
        float cy = getHeight() / 2f;
        path.reset();
        // When descending, the flat edge is on top and the apex at the bottom, so the triangle
        // points down.
        if (desc) {
            path.moveTo(left, cy - size / 2);
            path.lineTo(left + size, cy - size / 2);
            path.lineTo(left + size / 2, cy + size / 2);
        } else {
            path.moveTo(left, cy + size / 2);
            path.lineTo(left + size, cy + size / 2);
            path.lineTo(left + size / 2, cy - size / 2);
        }
        path.close();
        paint.setColor(getCurrentTextColor());
        canvas.drawPath(path, paint);
    }
}
