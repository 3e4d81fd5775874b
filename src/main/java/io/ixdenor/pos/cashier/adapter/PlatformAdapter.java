/*
 * Lists platforms as radio buttons, each labeled with the platform name and checked from the
 * model's selected flag. The adapter attaches no listener. Changing the selection therefore means
 * updating the Platform models and rebinding the rows.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.model.Platform;

public class PlatformAdapter extends MXRecyclerAdapter<Platform> {


    /**
     * Holds its own reference to the activity, which onCreateViewHolder uses for inflation.
     */
    private Activity activity;

    public PlatformAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_radio, viewGroup, false);
        return new TradeHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TradeHolder h = (TradeHolder) holder;
        Platform data = getItem(position);
        h.rb.setText(data.getName());
        // Checked state is set on every bind, so recycled buttons never carry over another row's
        // check.
        h.rb.setChecked(data.isSelected());

    }


    private class TradeHolder extends MXRecyclerAdapter<Platform>.BrilezoRecyclerHolder {
        @MXBindView(R.id.rb)
        RadioButton rb;

        TradeHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
