/*
 * A generic RecyclerView adapter base that owns the item list, the activity and optional click and
 * touch listeners, with an empty-data flag like MxBaseAdapter's. Data enters through the
 * constructor, setDataList or addDataList, and each list change refreshes the whole list;
 * BrilezoRecyclerHolder binds its views and attaches the listeners when a holder is built, and the
 * two-argument bind tags each row view with its item. Concrete subclasses supply
 * onCreateViewHolder and their own binding.
 */
package io.ixdenor.pos.cashier.adapter;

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

public abstract class MxBaseAdapterTemp<D> extends RecyclerView.Adapter {

    protected Activity activity = null;                               //activity
    protected List<D> dataList = null;                                //数据列表
    protected LayoutInflater inflater = null;                         //布局渲染
    private boolean isEmptyData = false;                                     //是否空布局
    protected View.OnClickListener onItemClickListener = null;             //监听器
    protected View.OnTouchListener onTouchListener = null;                 //触摸监听器

    public class BrilezoRecyclerHolder extends RecyclerView.ViewHolder implements MXFindViewable {

        public BrilezoRecyclerHolder(View view) {
            super(view);
            // The holder implements MXFindViewable, and its findViewById below searches inside
            // itemView.
            MXInjectors.bindView(this);
            // Listeners are read only when a holder is built, so setOnItemClickListener and
            // setOnTouchListener must be called before rows are created; later calls leave
            // existing holders unchanged.
            if (onItemClickListener != null) {
                view.setOnClickListener(onItemClickListener);
            }
            if (onTouchListener != null) {
                view.setOnTouchListener(onTouchListener);
            }
        }

        public <V extends View> V getViewById(int viewId) {
            // Unchecked cast to the caller's expected view type; a wrong type fails with
            // ClassCastException at the assignment.
            return (V) this.findViewById(viewId);
        }

        @Override
        public View findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }
    }

    public MxBaseAdapterTemp(Activity activity){
        // The cast picks the two-argument constructor for null, which leaves the list empty.
        this(activity,(List<D>) null);
    }

    public MxBaseAdapterTemp(Activity activity, List<D> data) {
        this.activity = activity;
        // The passed list is copied into a new ArrayList, so later adds or removes on the caller's
        // list do not reach the adapter.
        this.dataList = new ArrayList<>();
        if (data != null)
            this.dataList.addAll(data);
        this.inflater = LayoutInflater.from(activity);
    }


    public D getItem(int position) {
        return this.dataList.get(position);
    }

    @Override
    public int getItemCount() {
        // Before any data call the flag is false, so an empty adapter reports 0 rows; once a set,
        // add or clear call leaves it empty it reports 1 for the placeholder.
        return isEmptyData?1:this.dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Skipping the bind while empty avoids calling getItem on an empty list.
        if (isEmptyData) {//空布局
            return;
        }

        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The row view's tag holds its item, so a click or touch listener can read the item from
        // the view it receives.
        holder.itemView.setTag(getItem(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows before it are added or removed.
        return position;
    }

    public List<D> getDataList() {
        // Returns the live list; edits made through it skip notifyDataSetChanged and do not update
        // the empty flag.
        return dataList;
    }

    public void addDataList(List<D> list) {
        // The list must not be null here, unlike in setDataList, because addAll is called on it
        // directly.
        dataList.addAll(list);
        isEmptyData = dataList.size()==0;
        notifyDataSetChanged();
    }

    public void setDataList(List<D> list) {
        dataList.clear();
        if (list != null)
            dataList.addAll(list);
        isEmptyData = dataList.size()==0;
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
        isEmptyData = true;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    /**
     * 发送消息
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

    public boolean isEmptyData(){
        return isEmptyData;
    }
}
