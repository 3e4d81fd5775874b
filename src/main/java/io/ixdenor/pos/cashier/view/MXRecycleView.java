/*
 * Refresh layout that builds its own content in code: a frame holding a RecyclerView, with a
 * centred tips text above it. Screens configure the list through the pass-through methods (layout
 * manager, adapter, decorations) and show or hide the tips themselves, because nothing here
 * watches the adapter for emptiness. A scroll listener turns reaching the bottom into a loadMore
 * call on MXRefreshLayout, and canChildScrollUp lets the swipe gesture start only at the top.
 */
package io.ixdenor.pos.cashier.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Paged list of a screen: a RecyclerView inside an {@link MXRefreshLayout}, with a tips text in
 * the middle for an empty list ("暂无数据" unless the screen gives its own). Scrolling to the last
 * row loads the next page. The list is as tall as its rows; {@link MXRecycleMatchView} fills the
 * layout's height instead.
 */
public class MXRecycleView extends MXRefreshLayout {

    private static final String DEFAULT_TIPS = "暂无数据";

    private RecyclerView recyclerView;
    private TextView tvTips;

    public MXRecycleView(Context context) {
        super(context);
        init(context);
    }

    public MXRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The frame is the single child handed to SwipeRefreshLayout, which works with one target
        // view; the tips overlay the list inside it.
        FrameLayout content = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        // isMatchParent is called here from the constructor, so an override must not depend on
        // subclass fields, which are not yet set at this point.
        int listHeight = isMatchParent() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        content.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight));
        tvTips = new TextView(context);
        tvTips.setGravity(Gravity.CENTER);
        tvTips.setText(DEFAULT_TIPS);
        tvTips.setVisibility(INVISIBLE);
        content.addView(tvTips, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only a scroll down that reaches the end asks for the next page.
                if (dy > 0 && !view.canScrollVertically(1)) {
                    // loadMore ignores requests while a page or refresh is running, so repeated
                    // scroll events at the end start only one load.
                    loadMore();
                }
            }
        });
    }

    /**
     * Whether the list fills the layout's height rather than wrapping its rows.
     */
    protected boolean isMatchParent() {
        return false;
    }

    /**
     * A pull starts a refresh only when the list is already at its top.
     */
    @Override
    public boolean canChildScrollUp() {
        return recyclerView.canScrollVertically(-1);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Shows or hides the tips with its current text.
     *
     * @param visibility View.VISIBLE for an empty list, View.INVISIBLE otherwise
     */
    public void initTips(int visibility) {
        tvTips.setVisibility(visibility);
    }

    /**
     * Shows or hides the tips with the given text.
     */
    public void initTips(int visibility, String tips) {
        // The text stays set, so later calls of initTips(int) show it again.
        tvTips.setText(tips);
        tvTips.setVisibility(visibility);
    }
}
