/*
 * Supplies a list of account strings to a list or spinner view through BaseAdapter. Each row shows
 * the string and a delete icon whose click reports the row position to a DeleteListener. One fixed
 * string is treated as a special entry and gets no delete icon.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.view.IconTextView;

import java.util.List;

public class LoginAccountAdapter extends BaseAdapter {
    private DeleteListener deleteListener;
    private Activity activity;
    private List<String> dataList;

    public LoginAccountAdapter(Activity activity, DeleteListener deleteListener) {
        this.activity = activity;
        this.deleteListener = deleteListener;
    }

    /**
     * dataList is assigned only here, so this must be called before the adapter is asked for its
     * count or items.
     */
    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }


    public interface DeleteListener {
        void onDelete(int position);
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the passed-in view is ignored, so the listener
        // set below always belongs to this row's position i.
        view = LayoutInflater.from(activity).inflate(R.layout.spinner_shop_name, viewGroup, false);
        String item = (String) getItem(i);
        TextView textView = view.findViewById(R.id.tvShopName);
        textView.setText(item);
        IconTextView icDelete = view.findViewById(R.id.icDelete);
        if (item.equals("重新输入账号")) {
            icDelete.setVisibility(View.GONE);
        } else {
            icDelete.setVisibility(View.VISIBLE);
            icDelete.setOnClickListener(view1 -> {
                // With no listener, a tap on the icon does nothing.
                if (deleteListener != null) {
                    deleteListener.onDelete(i);
                }
            });
        }

        return view;
    }

}
