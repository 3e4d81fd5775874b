/*
 * Caps the height a RecyclerView may take. The cap is read once in the constructor, and onMeasure
 * applies it by rewriting the height spec before RecyclerView measures its rows. A short list
 * still wraps its content, and a long one stops at the cap and scrolls.
 */
package io.ixdenor.pos.cashier.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that grows with its rows up to a maximum height and scrolls beyond it, so a dialog
 * holding it stays on screen. The cap is android:maxHeight from the layout, or half the screen
 * height when none is given.
 */
public class MaxHeightRecyclerView extends RecyclerView {

    private static final int[] ATTRS = {android.R.attr.maxHeight};

    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        this(context, null);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // Index 0 is maxHeight, the only entry of ATTRS. Without it the cap is half of
        // heightPixels, for example 960 on a screen 1920 pixels high.
        maxHeight = a.getDimensionPixelSize(0, context.getResources().getDisplayMetrics().heightPixels / 2);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int mode = MeasureSpec.getMode(heightSpec);
        int size = MeasureSpec.getSize(heightSpec);
        // An exact height is kept unless it is over the cap; any other spec is bounded by it.
        int capped = mode == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
        // With a 960 cap, a parent's AT_MOST 1500 becomes AT_MOST 960 and an UNSPECIFIED spec also
        // becomes AT_MOST 960, so the rows are laid out up to 960 and scroll after that.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(capped, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST));
    }
}
