/*
 * Base adapter for RecyclerView lists. It holds a private copy of the items, which the set, add
 * and clear methods change before calling notifyDataSetChanged. Subclasses create
 * BrilezoRecyclerHolder rows, which bind their annotated fields and get the adapter's shared click
 * and touch listeners. Subclasses also call onBindViewHolder first so that every row view carries
 * its item as a tag, which is how those shared listeners find their item. sendMessage works only
 * when the activity is an MXActivity.
 */
package info.brilezo.anframe.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import info.brilezo.anframe.app.MXActivity;
import info.brilezo.anframe.app.MXFindViewable;
import info.brilezo.anframe.app.MXInjectors;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类: keeps its own copy of the data list, binds the @MXBindView fields of
 * each holder, tags every row view with its item and gives every row the same click and touch
 * listeners, so a listener finds its item with view.getTag().
 *
 * @param <D> item type
 */
public abstract class MXRecyclerAdapter<D> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to create the inflater and cast to MXActivity by sendMessage.
     */
    protected Activity activity = null;                                 //activity
    protected List<D> dataList = null;                                  //数据列表
    protected LayoutInflater inflater = null;                           //布局渲染
    protected View.OnClickListener onItemClickListener = null;          //列表项单击监听
    protected View.OnTouchListener onTouchListener = null;              //触摸监听

    /**
     * 框架中使用的 ViewHolder: its @MXBindView fields are filled from the row view when it is made.
     */
    public class BrilezoRecyclerHolder extends RecyclerView.ViewHolder implements MXFindViewable {

        /**
         * The listeners in force when the holder is made are attached, so set them before the
         * list first lays out.
         */
        public BrilezoRecyclerHolder(View view) {
            super(view);
            // The holder is passed as a MXFindViewable, and its findViewById searches only inside
            // this row's view.
            MXInjectors.bindView(this);
            if (onItemClickListener != null) {
                view.setOnClickListener(onItemClickListener);
            }
            if (onTouchListener != null) {
                view.setOnTouchListener(onTouchListener);
            }
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getViewById(int viewId) {
            // Unchecked cast: asking for the wrong view type fails with a ClassCastException where
            // the caller assigns the result, not here.
            return (V) findViewById(viewId);
        }

        @Override
        public View findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }
    }

    public MXRecyclerAdapter(Activity activity) {
        this(activity, null);
    }

    /**
     * The list is copied, so later changes to the caller's list do not reach the adapter.
     */
    public MXRecyclerAdapter(Activity activity, List<D> data) {
        this.activity = activity;
        // Always a fresh list, so dataList is never null, even when no data is given.
        this.dataList = new ArrayList<>();
        if (data != null) {
            this.dataList.addAll(data);
        }
        this.inflater = LayoutInflater.from(activity);
    }

    public D getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return dataList.get(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Tags the row view with its item; subclasses call this first and then fill the views.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The tag is how the shared click and touch listeners tell rows apart, since the same
        // listener objects serve every row.
        holder.itemView.setTag(getItem(position));
    }

    /**
     * The position serves as the id.
     */
    @Override
    public long getItemId(int position) {
        // An id therefore names a place in the list rather than an item, and it changes when items
        // are inserted or removed above it.
        return position;
    }

    /**
     * The adapter's own list; change it only with a notify call after.
     */
    public List<D> getDataList() {
        return dataList;
    }

    /**
     * Appends the items and redraws.
     */
    public void addDataList(List<D> list) {
        if (list != null) {
            dataList.addAll(list);
        }
        // Called even when list is null, which redraws without any change.
        notifyDataSetChanged();
    }

    /**
     * Replaces the items and redraws; null empties the list.
     */
    public void setDataList(List<D> list) {
        // Clearing comes first, so passing getDataList() itself leaves the list empty.
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    /**
     * 发送消息 through the host activity's manager, e.g. from a row button.
     */
    public void sendMessage(int what, Bundle bundle, String... index) {
        ((MXActivity) activity).getManager().sendContextMessage(what, bundle, index);
    }

    /**
     * 发送消息
     */
    public void sendMessage(int what, String... index) {
        ((MXActivity) activity).getManager().sendContextMessage(what, index);
    }
}
