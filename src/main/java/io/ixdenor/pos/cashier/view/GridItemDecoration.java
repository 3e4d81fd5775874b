/*
 * RecyclerView item decoration that computes each item's offsets from its adapter position alone,
 * taking the column as position modulo spanCount and treating the first spanCount positions as the
 * top row.
 */
package io.ixdenor.pos.cashier.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing for a list or grid of spanCount columns: every column gets the same share of the
 * gaps between columns, and every row but the first is pushed down by the spacing.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int spanCount;

    /**
     * @param spacing   gap in pixels between neighbouring items
     * @param spanCount number of columns; 1 for a plain vertical list
     */
    public GridItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        // Clamped so that a zero or negative count cannot cause a division by zero in
        // getItemOffsets.
        this.spanCount = Math.max(1, spanCount);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position get no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        // Left and right shares add up to the spacing between two columns, and the outer edges
        // stay flush with the list.
        outRect.left = column * spacing / spanCount;
        // For example, with spacing 12 and 3 columns: column 0 gets left 0 and right 8, column 1
        // gets 4 and 4, and column 2 gets 8 and 0.
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        outRect.top = position >= spanCount ? spacing : 0;
    }
}
