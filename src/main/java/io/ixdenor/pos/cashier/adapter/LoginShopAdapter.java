/*
 * Supplies LoginShopInfo entries to a list or spinner view through BaseAdapter. Each row shows the
 * shop name and a delete icon whose click passes the row position to the DeleteListener. Entries
 * with a shop id of 0 are shown without a delete icon.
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
import io.ixdenor.pos.cashier.model.LoginShopInfo;
import io.ixdenor.pos.cashier.view.IconTextView;

import java.util.List;

public class LoginShopAdapter extends BaseAdapter {
    private DeleteListener deleteListener;
    private Activity activity;
    private List<LoginShopInfo> dataList;

    public LoginShopAdapter(Activity activity, DeleteListener deleteListener) {
        this.activity = activity;
        this.deleteListener = deleteListener;
    }

    /**
     * This is the only place dataList is assigned, so getCount and getItem need it to be set
     * first.
     */
    public void setDataList(List<LoginShopInfo> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface DeleteListener {
        void onDelete(int position);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a fresh row instead of reusing the given view, which the SuppressLint
        // above marks as deliberate.
        view = LayoutInflater.from(activity).inflate(R.layout.spinner_shop_name, viewGroup, false);
        LoginShopInfo item = (LoginShopInfo) getItem(i);
        TextView textView = view.findViewById(R.id.tvShopName);
        textView.setText(item.getShopName());
        IconTextView icDelete = view.findViewById(R.id.icDelete);
        if (item.getShopId() == 0) {
            icDelete.setVisibility(View.GONE);
        } else {
            icDelete.setVisibility(View.VISIBLE);
            icDelete.setOnClickListener(view1 -> {
                // The listener may be null, in which case a tap does nothing. Position i indexes
                // dataList as it was when the row was built.
                if (deleteListener != null) {
                    deleteListener.onDelete(i);
                }
            });
        }
        return view;
    }

}
