/*
 * Renders the child categories of one parent row as name labels coloured by each item's selected
 * flag. CategoryAdapter creates one of these per bind, feeds it the parent's child list and owns
 * the click handling that changes those flags.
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
import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.CategoryData;

public class ChildCategoryAdapter extends MXRecyclerAdapter<CategoryData> {

    private MXBaseFragment baseFragment;

    private CategoryData selectedData;

    public ChildCategoryAdapter(Activity activity, MXBaseFragment baseFragment) {
        super(activity);
        this.baseFragment = baseFragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CaHolder(LayoutInflater.from(activity).inflate(R.layout.item_category_child,parent,false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CaHolder h = (CaHolder) holder;
        CategoryData data = getItem(position);
        // Both branches set the text and background colours, so a recycled holder never keeps the
        // previous item's highlight. The colours match the selected and unselected names in
        // CategoryAdapter.
        if (data.isSelected()){
            h.tvCateName.setTextColor(activity.getResources().getColor(R.color.mx_color_blue_light));
            h.tvCateName.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }else{
            h.tvCateName.setTextColor(activity.getResources().getColor(R.color.color_text3));
            h.tvCateName.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        }
        h.tvCateName.setText(data.getCategoryName());
    }

    private class CaHolder extends BrilezoRecyclerHolder{

        @MXBindView(R.id.tvCateName)
        TextView tvCateName;

        CaHolder(View itemView) {
            super(itemView);
        }
    }
}
