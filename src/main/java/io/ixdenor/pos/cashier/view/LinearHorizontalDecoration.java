/*
 * Item decoration for horizontal lists that sets only the left offset, taken from each child's
 * adapter position.
 */
package io.ixdenor.pos.cashier.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a fixed gap between the items of a horizontal list; the first item stays at the start edge.
 */
public class LinearHorizontalDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    /**
     * @param space gap in pixels before every item except the first
     */
    public LinearHorizontalDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and NO_POSITION (-1) both fail the test, so both get an offset of 0.
        outRect.left = parent.getChildAdapterPosition(view) > 0 ? space : 0;
    }
}
