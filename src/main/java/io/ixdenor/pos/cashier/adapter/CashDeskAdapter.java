/*
 * Shows CashDesk entries as a list of check boxes, each labelled with the desk's code name and
 * checked from the entry's own selected flag; the adapter keeps no selection state of its own.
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
import io.ixdenor.pos.cashier.model.CashDesk;

public class CashDeskAdapter extends MXRecyclerAdapter<CashDesk> {
    public CashDeskAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {

        // onCreateViewHolder ignores the type, so every row is built from item_cash_desk whatever
        // value this returns.
        if (position < getItemCount()) {
            return 0;
        } else {
            return 1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberPointHolder(LayoutInflater.from(activity).inflate(R.layout.item_cash_desk, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        super.onBindViewHolder(holder, position);
        MemberPointHolder memberHolder = (MemberPointHolder) holder;
        CashDesk t = getItem(position);
        memberHolder.rbDesk.setText(t.getCodeName());
        // The checked state is read from the model on every bind and no change listener is set
        // here, so the model must be updated and the row rebound for the box to change.
        memberHolder.rbDesk.setChecked(t.isSelected());
    }

    private class MemberPointHolder extends BrilezoRecyclerHolder {
        @MXBindView(R.id.rbDesk)
        CheckBox rbDesk;

        MemberPointHolder(View v) {
            super(v);
        }
    }
}
