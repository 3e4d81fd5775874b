/*
 * Only overrides isMatchParent, which MXRecycleView reads in its constructor, to give the inner
 * RecyclerView a match-parent height instead of wrapping its rows.
 */
package io.ixdenor.pos.cashier.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * {@link MXRecycleView} whose list always fills the layout's height, so the whole area can be
 * pulled and scrolled even when only a few rows are shown.
 */
public class MXRecycleMatchView extends MXRecycleView {

    public MXRecycleMatchView(Context context) {
        super(context);
    }

    public MXRecycleMatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isMatchParent() {
        return true;
    }
}
