/*
 * Renders the child categories inside a CateChooseAdapter row, one text row per CategoryData,
 * showing only the category name without the count the parent row shows. Clicks on these rows go
 * to the handler the parent installs through setOnItemClickListener.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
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
import io.ixdenor.pos.cashier.adapter.adapterInterface.CateChooseListener;
import io.ixdenor.pos.cashier.data.CategoryData;

public class CateChooseChildAdapter extends MXRecyclerAdapter<CategoryData> {
    private CateChooseListener cateChooseListener;

    /**
     * CateChooseAdapter builds one of these on each parent bind and passes in its listener as it
     * stood at that moment.
     */
    public CateChooseChildAdapter(Activity context,CateChooseListener cateChooseListener) {
        super(context);
        this.cateChooseListener=cateChooseListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Child rows use their own item_cate_choose_child layout, separate from the parent's
        // item_cate_choose.
        return new CaHolder(LayoutInflater.from(activity).inflate(R.layout.item_cate_choose_child, parent, false));
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CaHolder caHolder = (CaHolder) holder;
        CategoryData data = getItem(position);
        caHolder.tvCateName.setText(data.getCategoryName());
    }

    public class CaHolder extends BrilezoRecyclerHolder {
        @MXBindView(R.id.tvCateName)
        TextView tvCateName;
        CaHolder(View view) {
            super(view);
        }
    }
}
