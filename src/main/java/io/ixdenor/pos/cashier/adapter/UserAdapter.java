/*
 * Lists UserInfo entries as checkboxes labelled with the real name and keeps a multi-selection in
 * selectList. Each bind derives a row's checked state from selectList. Tapping a row adds or
 * removes its user there and flips the box, so getSelectList hands the caller the current
 * selection.
 */
package io.ixdenor.pos.cashier.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.model.UserInfo;

import java.util.ArrayList;

public class UserAdapter extends MXRecyclerAdapter<UserInfo> {
    private Activity activity;
    /**
     * Selection shared by all rows; membership is tested with contains, so it relies on UserInfo
     * equality, and the check before add keeps a user from being added twice.
     */
    private ArrayList<UserInfo> selectList = new ArrayList<>();

    public UserAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WalletHolder(LayoutInflater.from(activity).inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        UserInfo data = getItem(position);
        WalletHolder holder1 = (WalletHolder) holder;
        holder1.chbName.setText(data.getRealname());
        // Deriving the state from selectList on every bind keeps a recycled view from showing
        // another user's check.
        holder1.chbName.setChecked(selectList.contains(data));
        holder1.itemView.setTag(data);
        holder1.itemView.setOnClickListener(view -> {
            if (!holder1.chbName.isChecked()) {
                if (!selectList.contains(data)) {
                    selectList.add(data);
                    holder1.chbName.setChecked(true);
                }
            } else {
                if (selectList.contains(data)) {
                    selectList.remove(data);
                    holder1.chbName.setChecked(false);
                }
            }
        });
    }

    private class WalletHolder extends BrilezoRecyclerHolder {

        @MXBindView(R.id.chbName)
        CheckBox chbName;

        WalletHolder(View view) {
            super(view);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it show on the next bind.
     */
    public ArrayList<UserInfo> getSelectList() {
        return selectList;
    }
}
