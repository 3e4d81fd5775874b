/*
 * Renders each settlement detail entry as one row of three text columns filled from a list of
 * strings. SettleDetailAdapter creates an instance per parent row and feeds it that row's entries.
 */
package io.ixdenor.pos.cashier.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;

import java.util.ArrayList;

public class SettleDetailChildAdapter extends MXRecyclerAdapter<ArrayList<String>> {
    private Activity activity;

    /**
     * Package-private, so only adapters in this package, such as SettleDetailAdapter, can create
     * it.
     */
    SettleDetailChildAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_settle_detail_child, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ArrayList<String> data = getItem(position);
        Holder holder1 = (Holder) holder;
        // A short list leaves the later columns blank instead of throwing. For example, [a, b]
        // sets type11 to a, type12 to b and type13 to an empty string. Entries past the third are
        // not shown.
        holder1.type11.setText(data.size() < 1 ? "" : data.get(0));
        holder1.type12.setText(data.size() < 2 ? "" : data.get(1));
        holder1.type13.setText(data.size() < 3 ? "" : data.get(2));
    }

    private class Holder extends MXRecyclerAdapter<ArrayList<String>>.BrilezoRecyclerHolder {
        @MXBindView(R.id.type11)
        TextView type11;
        @MXBindView(R.id.type12)
        TextView type12;
        @MXBindView(R.id.type13)
        TextView type13;

        Holder(View view) {
            super(view);
        }
    }
}
