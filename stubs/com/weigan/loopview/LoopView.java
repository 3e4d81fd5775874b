/*
 * Stand-in for the loopview wheel picker, which no registry serves.
 */
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: a column of text items with one selected in the middle. Dragging up or down moves
 * the selection by whole items and tells the listener; setting the position from code does not.
 * The wheel loops past its ends unless setNotLoop was called.
 */
public class LoopView extends View {

    /** Items drawn above and below the selected one. */
    private static final int VISIBLE_AROUND = 3;

    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemSelectedListener listener;
    private boolean loop = true;
    private int selected;
    private float downY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    /** Replaces the items; the selection is kept when it still fits, else moves to the last item. */
    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        if (selected >= this.items.size()) {
            selected = Math.max(0, this.items.size() - 1);
        }
        invalidate();
    }

    /** Selects the item shown first; out-of-range indexes are ignored. */
    public void setInitPosition(int index) {
        setCurrentPosition(index);
    }

    /** Selects an item without telling the listener; out-of-range indexes are ignored. */
    public void setCurrentPosition(int index) {
        if (index >= 0 && index < items.size()) {
            selected = index;
            invalidate();
        }
    }

    public int getSelectedItem() {
        return selected;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Stops the wheel at its first and last items instead of looping. */
    public void setNotLoop() {
        loop = false;
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    /** Turns the wheel by steps items (negative turns up) as the user does, telling the listener. */
    public void turn(int steps) {
        int n = items.size();
        if (n == 0 || steps == 0) {
            return;
        }
        int target = selected + steps;
        target = loop ? ((target % n) + n) % n : Math.max(0, Math.min(n - 1, target));
        if (target != selected) {
            selected = target;
            invalidate();
            if (listener != null) {
                listener.onItemSelected(selected);
            }
        }
    }

    private float itemHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * (VISIBLE_AROUND * 2 + 1));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // dragging up brings later items to the middle
                turn(Math.round((downY - event.getY()) / itemHeight()));
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = items.size();
        if (n == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        for (int offset = -VISIBLE_AROUND; offset <= VISIBLE_AROUND; offset++) {
            int index = selected + offset;
            if (loop) {
                index = ((index % n) + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            float y = centerY + offset * itemHeight() - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(items.get(index), getWidth() / 2f, y, paint);
        }
    }
}
