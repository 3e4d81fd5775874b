/*
 * Extends MXRecyclerAdapter with an empty-list placeholder: a flag, kept in step with dataList by
 * every data-changing method, makes the adapter report a single item_empty_data row when there is
 * no data. That row's layout id doubles as its view type, onCreateViewHolder builds the
 * placeholder holder for it, and binding is skipped while the placeholder shows.
 */
package io.ixdenor.pos.cashier.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;

import io.ixdenor.pos.cashier.R;

import java.util.List;

public class MxBaseAdapter<E> extends MXRecyclerAdapter {

    /**
     * Starts false, so a new adapter with no data shows no rows at all until a set, add or clear
     * call updates the flag.
     */
    private boolean isEmptyData = false;

    public MxBaseAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        return isEmptyData ? 1 : dataList.size();
    }

    @Override
    public E getItem(int position) {
        // Unchecked cast, since the base is used raw; the type E must match what was put into
        // dataList.
        return (E) dataList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyData) {
            return R.layout.item_empty_data;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == R.layout.item_empty_data) {//空布局
            View view = LayoutInflater.from(activity).inflate(R.layout.item_empty_data, parent, false);
            return new BrilezoRecyclerHolder(view);
        }
        return null;
    }

    @Override
    public void addDataList(List data) {
        dataList.addAll(data);
        // After appending, the flag is true only when both the old and new data are empty, e.g.
        // adding an empty list to 3 rows keeps 3 rows.
        isEmptyData = dataList.size() == 0;
        notifyDataSetChanged();
    }

    @Override
    public void setDataList(List data) {
        dataList.clear();
        if (data != null)
            dataList.addAll(data);
        isEmptyData = dataList.size() == 0;
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        dataList.clear();
        // Clearing always switches to the placeholder, giving a count of 1.
        isEmptyData = true;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Returning here keeps getItem from being called at position 0 of an empty list.
        if (isEmptyData) {
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }
}
