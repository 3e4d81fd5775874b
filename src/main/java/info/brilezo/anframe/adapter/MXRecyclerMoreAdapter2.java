/*
 * Backs a RecyclerView with a caller-owned CircularArray and shows a load-more footer by appending
 * a null entry to that same array; any null element is rendered as the footer. Once a loading
 * listener is set, a scroll listener watches for the bottom of the list, appends the footer, marks
 * loading and calls the listener. The caller then reports the outcome through setLoadingComplete,
 * which removes the null footer, or setLoadingNoMore or setLoadingError, which change the footer's
 * progress bar and text. Subclasses create and bind ordinary rows, while the footer is given full
 * width in grid and staggered layouts.
 */
package info.brilezo.anframe.adapter;

import android.app.Activity;
import android.support.v4.util.CircularArray;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.brilezo.anframe.R;

/**
 * RecyclerView 加载更多的适配器
 */

public abstract class MXRecyclerMoreAdapter2<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept so that setOnLoadingListener can attach the scroll listener later.
     */
    private RecyclerView mRecyclerView;
    /**
     * Non-null only when the RecyclerView had a StaggeredGridLayoutManager at construction;
     * onBindViewHolder then gives the footer full-span layout params.
     */
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    /**
     * Set when a bottom-of-list load or a retry tap starts; while true, onScrolled starts no new
     * load. setLoadingNoMore clears it, setLoadingError clears it when a footer holder exists, and
     * setLoadingComplete clears it when it removes the footer.
     */
    public boolean mIsLoading = false; //是否正在加载， 临时调用，不能用这个做更多的判断
    /**
     * Set true by setLoadingNoMore and false by setLoadingComplete; while true, reaching the
     * bottom does not start another load.
     */
    private boolean mNoMore = false;
    /**
     * The most recently created footer holder; the status methods update its views and skip that
     * step while it is still null, before any footer has been inflated.
     */
    private MXRecyclerMoreAdapter2<T>.LoadingViewHolder mLoadingViewHolder; // 加载更多 VH
    private OnLoadingListener mOnLoadingListener;
    /**
     * Cleared after the first onScrolled callback, so that call never starts a load, even if the
     * list already sits at its bottom.
     */
    private boolean mFirstEnter = true; // 首次滚动回调时不触发加载

    /**
     * getItemViewType maps any null element to TYPE_LOADING_ITEM and every other element to
     * TYPE_NORMAL_ITEM.
     */
    private static final int TYPE_NORMAL_ITEM = 0; // 正常的元素
    private static final int TYPE_LOADING_ITEM = 1; // 加载更多的元素

    protected Activity activity = null;
    /**
     * The same array the caller passed in; the adapter adds and removes the null footer in it, so
     * getItemCount and the caller's data stay in step.
     */
    private CircularArray<T> circularArray = null;
    protected LayoutInflater inflater = null;

    // 列表项单击的监听器
    protected View.OnClickListener onItemClickListener = null;

    /**
     * Called on reaching the bottom and on tapping the retry text after an error; mIsLoading stays
     * true until one of the setLoading methods clears it.
     */
    public interface OnLoadingListener {
        void loading();
    }

    /**
     * 加载更多的 ViewHolder
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TextView tvLoading;
        public LinearLayout llyLoading;

        /**
         * The footer layout must contain progress_loading, tv_loading and lly_loading, which the
         * status methods and onBindViewHolder use.
         */
        public LoadingViewHolder(View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_loading);
            tvLoading = (TextView) itemView.findViewById(R.id.tv_loading);
            llyLoading = (LinearLayout) itemView.findViewById(R.id.lly_loading);
        }
    }

    public MXRecyclerMoreAdapter2(final Activity activity, RecyclerView recyclerView, CircularArray<T> circularArray) {
        super();

        this.activity = activity;
        this.circularArray = circularArray;
        mRecyclerView = recyclerView;

        inflater = LayoutInflater.from(activity);
        // Reads the layout manager now, so it must already be set on the RecyclerView; a manager
        // set later gets no footer span handling.
        setSpanCount(recyclerView);
    }

    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        // The scroll listener is attached here rather than in the constructor, so nothing loads
        // before a listener is set; each call attaches one more scroll listener.
        setScrollListener(mRecyclerView);
        this.mOnLoadingListener = onLoadingListener;
    }

    /**
     * 加载完成
     */
    public void setLoadingComplete() {
        // Only acts when the trailing null footer is present; on an empty list, or when the caller
        // already removed it, nothing else happens. The no-more state ends either way, so a list
        // refilled after it was cleared can load more again.
        mNoMore = false;
        if (circularArray.size() > 0 && circularArray.getLast() == null) {
            mIsLoading = false;

            // 删除 null
            circularArray.removeFromEnd(1);
            // Example: items [a, b, null] have size 3 with a null last element; removing it leaves
            // size 2, and notifyItemRemoved(2) names the footer's old position.
            notifyItemRemoved(circularArray.size());
        }
    }

    /**
     * 没有更多了
     */
    public void setLoadingNoMore() {
        mIsLoading = false;
        // With mNoMore set, onScrolled stops adding footers; the footer already shown keeps the
        // finished text until setLoadingComplete removes it.
        mNoMore = true;

        if (mLoadingViewHolder != null) {
            mLoadingViewHolder.progressBar.setVisibility(View.GONE);
            mLoadingViewHolder.tvLoading.setText("已加载完！");
        }
    }

    /**
     * 加载失败
     */
    public void setLoadingError() {
        // Only when a footer holder exists does this clear mIsLoading and install the retry tap;
        // otherwise nothing changes.
        if (mLoadingViewHolder != null) {
            mIsLoading = false;

            mLoadingViewHolder.progressBar.setVisibility(View.GONE);
            mLoadingViewHolder.tvLoading.setText("加载失败，点击重新加载！");
            // The retry tap sets mIsLoading again, restores the loading look and calls the
            // listener; it adds no footer and reuses the one on screen.
            mLoadingViewHolder.tvLoading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnLoadingListener != null) {
                        mIsLoading = true;

                        mLoadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                        mLoadingViewHolder.tvLoading.setText("正在加载...");
                        mOnLoadingListener.loading();
                    }
                }
            });
        }
    }

    /**
     * 是否可以向下滚动
     */
    private boolean canScrollDown(RecyclerView recyclerView) {
        // Direction 1 checks downward scrolling; a false result is what onScrolled reads as
        // reaching the bottom.
        return ViewCompat.canScrollVertically(recyclerView, 1);
    }

    /**
     * 设置列表占列的占整行宽度的占比
     */
    private void setSpanCount(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Ordinary rows take one span and the footer takes getSpanCount spans, so it fills a whole
        // row; with 3 spans, each item takes 1 and the footer takes 3.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) == TYPE_NORMAL_ITEM) {
                        return 1;
                    } else {
                        return gridLayoutManager.getSpanCount();
                    }
                }
            });
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            mStaggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
        }
    }

    /**
     * 通知加载更多
     */
    private void notifyLoading() {
        // Adds a footer only to a non-empty list whose last element is not already null, so
        // repeated bottom hits never stack a second footer and an empty list gets none.
        if (circularArray.size() != 0 && circularArray.getLast() != null) {
            // 添加一个 null 用于显示加载更多的布局项
            circularArray.addLast(null);
            // Example: size 5 with a non-null last item becomes size 6, and notifyItemInserted(5)
            // points at the new footer.
            notifyItemInserted(circularArray.size() - 1);
        }
    }

    /**
     * 给 RecyclerView 注册滑动到底部时获取更多的数据加载的事件
     */
    private void setScrollListener(RecyclerView recyclerView) {

        if (recyclerView == null) {
            return;
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Fires only when the list cannot scroll further down, no load is running, more
                // data remains, and this is not the first callback.
                if (!canScrollDown(recyclerView) && !mIsLoading && !mNoMore && !mFirstEnter) {
                    // 已经到达底部
                    notifyLoading();

                    // Set even when no footer was added, which blocks further triggers until a
                    // setLoading method clears it.
                    mIsLoading = true;

                    // Null before any footer has been inflated; then only the listener call
                    // happens.
                    if (mLoadingViewHolder != null) {
                        mLoadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                        mLoadingViewHolder.tvLoading.setText("正在加载...");
                    }

                    if (mOnLoadingListener != null) {
                        mOnLoadingListener.loading();
                    }
                }

                if (mFirstEnter) {
                    mFirstEnter = false;
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        if(circularArray.get(position) == null) {
            return TYPE_LOADING_ITEM;
        }
        return TYPE_NORMAL_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (type == TYPE_NORMAL_ITEM) {
            return onCreateNormalViewHolder(viewGroup);
        } else {
            // Inflated against viewGroup without attaching, so the RecyclerView supplies its
            // layout params; the holder is stored for the status methods.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.loading_layout, viewGroup, false);
            mLoadingViewHolder = new LoadingViewHolder(itemView);
            return mLoadingViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(getItemViewType(position) == TYPE_NORMAL_ITEM) {
            onBindNormalViewHolder(viewHolder, position);
        } else {
            // Staggered layouts have no span lookup, so full-span params are set on llyLoading
            // instead.
            if (mStaggeredGridLayoutManager != null) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                        StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                        StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);

                mLoadingViewHolder.llyLoading.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Includes the null footer when present, so during a load the count is one more than the
        // data items.
        return circularArray.size();
    }

    /**
     * Returns null at the footer's position.
     */
    public T getItem(int position) {
        return circularArray.get(position);
    }

    /**
     * Only holders created after this call pick up the listener, because FrameRecyclerHolder reads
     * it in its constructor.
     */
    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 创建一般的 ViewHolder
     */
    abstract public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup viewGroup);

    /**
     * 绑定一般的 ViewHolder
     */
    abstract public void onBindNormalViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    /**
     * 框架中使用的 ViewHolder
     */
    public class FrameRecyclerHolder extends RecyclerView.ViewHolder {

        public FrameRecyclerHolder(View itemView) {
            super(itemView);

            if (onItemClickListener != null) {
                itemView.setOnClickListener(onItemClickListener);
            }
        }

        /**
         * 很长的一个方法，简化一下
         */
        public <V extends View> V findViewById(int id) {
            // Unchecked cast: V must match the view actually found, or a ClassCastException occurs
            // where the result is assigned.
            return (V) itemView.findViewById(id);
        }
    }
}
