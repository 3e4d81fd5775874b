/*
 * SwipeRefreshLayout registered as its own refresh listener, adding page loading on top of the
 * pull. Loading depends on three flags. The screen sets enableLoadMore and noMoreData. loadingMore
 * is set when a load starts and cleared only by the finishLoadMore methods. The refreshing state
 * comes from SwipeRefreshLayout itself. The screen must call the matching finish method after each
 * request, or the layout stays refreshing or loading and refuses new requests.
 */
package io.ixdenor.pos.cashier.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh layout that also loads further pages. A pull or {@link #autoRefresh()} asks the
 * {@link MXListener} for the first page; {@link #loadMore()}, called by the subclass when its
 * list reaches the end, asks for the next one. The screen reports back with finishRefresh,
 * finishLoadMore or finishLoadMoreWithNoMoreData, and at most one request runs at a time.
 */
public class MXRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Receives the refresh and load-more requests of the layout.
     */
    public interface MXListener {
        /**
         * @param isAutoRefresh true when started by {@link #autoRefresh()}, false for a pull
         */
        void onRefreshListener(boolean isAutoRefresh);

        void onLoadMoreListener();
    }

    private MXListener mxListener;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private boolean loadingMore;

    public MXRefreshLayout(Context context) {
        super(context);
        // Because the layout registers itself here, a later setOnRefreshListener call from a
        // screen would replace onRefresh and bypass its checks.
        setOnRefreshListener(this);
    }

    public MXRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(this);
    }

    public void setMxListener(MXListener listener) {
        this.mxListener = listener;
    }

    /**
     * Shows the refresh spinner and asks for the first page. Returns false, starting nothing,
     * while a refresh or load is already running.
     */
    public boolean autoRefresh() {
        return autoRefresh(false);
    }

    /**
     * As {@link #autoRefresh()}; with animationOnly the spinner is shown but the listener is not
     * asked, for a load the screen starts itself.
     */
    public boolean autoRefresh(boolean animationOnly) {
        if (isRefreshing() || loadingMore) {
            return false;
        }
        // The spinner is shown before the listener is called, so isRefreshing is already true and
        // loadMore refuses to start while the listener works.
        setRefreshing(true);
        if (!animationOnly && mxListener != null) {
            mxListener.onRefreshListener(true);
        }
        return true;
    }

    /**
     * Called for a pull; it is cancelled while a page is still loading.
     */
    @Override
    public void onRefresh() {
        if (loadingMore || mxListener == null) {
            // A pull shows the spinner before onRefresh is called, so it has to be hidden here
            // when no request is made.
            setRefreshing(false);
            return;
        }
        mxListener.onRefreshListener(false);
    }

    /**
     * Ends the refresh; success or not, the spinner goes away.
     */
    public void finishRefresh(boolean success) {
        setRefreshing(false);
    }

    public void finishRefresh() {
        finishRefresh(true);
    }

    /**
     * Ends the load of a page; further loads may start.
     */
    public void finishLoadMore(boolean success) {
        // Either outcome clears only the busy flag; noMoreData is left as it was.
        loadingMore = false;
    }

    public void finishLoadMore() {
        finishLoadMore(true);
    }

    /**
     * Ends the load and stops further loads until {@link #setNoMoreData(boolean)} clears it.
     */
    public void finishLoadMoreWithNoMoreData() {
        loadingMore = false;
        // Nothing else here clears noMoreData, so a screen that reloads the first page must call
        // setNoMoreData(false) to allow further loads.
        noMoreData = true;
    }

    public void setEnableLoadMore(boolean enable) {
        this.enableLoadMore = enable;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    /**
     * Asks the listener for the next page, unless loading is off, all pages are in, or a refresh
     * or load is running.
     *
     * @return whether a load was started
     */
    protected boolean loadMore() {
        if (!enableLoadMore || noMoreData || loadingMore || isRefreshing() || mxListener == null) {
            return false;
        }
        loadingMore = true;
        mxListener.onLoadMoreListener();
        return true;
    }
}
