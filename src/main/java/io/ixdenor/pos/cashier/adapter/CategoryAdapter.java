/*
 * Binds top-level categories into a list where each row shows a name, an arrow icon and a nested
 * list of child categories. onBindViewHolder styles each row from the category's selected flag.
 * For categories with children, it also builds a ChildCategoryAdapter for the nested list. A tap
 * on a child makes it the only selected child in that nested list, redraws that list and reports
 * the child through the CateChooseListener given to the constructor. The top-level selected flag
 * is only read here, so whatever sets it must refresh this adapter to expand or collapse a row.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.adapterInterface.CateChooseListener;
import io.ixdenor.pos.cashier.data.CategoryData;
import io.ixdenor.pos.cashier.view.GridItemDecoration;
import io.ixdenor.pos.cashier.view.IconTextView;

public class CategoryAdapter extends MXRecyclerAdapter<CategoryData> {

    private MXBaseFragment baseFragment;

    /**
     * May be null; child taps are then still shown as selected but reported to no one.
     */
    private CateChooseListener cateChooseListener;

    public CategoryAdapter(Activity activity, MXBaseFragment baseFragment, CateChooseListener cateChooseListener) {
        super(activity);
        this.baseFragment = baseFragment;
        this.cateChooseListener = cateChooseListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CaHolder(LayoutInflater.from(activity).inflate(R.layout.item_category,parent,false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CaHolder h = (CaHolder) holder;
        CategoryData data = getItem(position);
        // A null or empty child list hides the arrow and leaves the nested list untouched here;
        // both style branches below keep it hidden in that case.
        if (data.getChild()==null || data.getChild().size()==0){
            h.icArrow.setVisibility(View.GONE);
        }else {
            h.icArrow.setVisibility(View.VISIBLE);
            // Each bind sets a fresh layout manager and adapter on the nested list, so a recycled
            // holder never keeps another category's children; the decoration is added only once.
            h.rvChildCate.setLayoutManager(new LinearLayoutManager(activity));
            if (!h.childDecorated){
                h.rvChildCate.addItemDecoration(new GridItemDecoration(1,1));
                h.childDecorated = true;
            }
            ChildCategoryAdapter adapter = new ChildCategoryAdapter(activity,baseFragment);
            h.rvChildCate.setAdapter(adapter);
            adapter.setDataList(data.getChild());
            // Expects the tapped view's tag to hold that child's CategoryData. Example: children
            // A, B, C with B selected; tapping C clears A and B, selects C, redraws the nested
            // list and then calls onChoose(C).
            adapter.setOnItemClickListener(v->{
                CategoryData childData = (CategoryData) v.getTag();
                List<CategoryData> childDataList = adapter.getDataList();
                for (CategoryData data1 : childDataList) {
                    // The comparison is by reference, so only the very object that was tapped
                    // stays selected.
                    if (data1 != childData){
                        data1.setSelected(false);
                    }
                }
                childData.setSelected(true);
                adapter.notifyDataSetChanged();
                if (cateChooseListener != null){
                    cateChooseListener.onChoose(childData);
                }
            });
        }
        // A selected row turns white with a blue name and an up arrow, and expands its nested list
        // only when it has children. An unselected row is transparent with a down arrow and is
        // always collapsed.
        if (data.isSelected()){
            h.tvCateName.setTextColor(activity.getResources().getColor(R.color.mx_color_blue_light));
            h.tvCateName.setBackgroundColor(activity.getResources().getColor(R.color.white));
            h.icArrow.setBackgroundColor(activity.getResources().getColor(R.color.white));
            h.icArrow.setText(R.string.icon_arrow_up);
            if (data.getChild() != null && data.getChild().size() !=0){
                h.rvChildCate.setVisibility(View.VISIBLE);
            }else {
                h.rvChildCate.setVisibility(View.GONE);
            }
        }else{
            h.tvCateName.setTextColor(activity.getResources().getColor(R.color.color_text3));
            h.tvCateName.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            h.icArrow.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            h.rvChildCate.setVisibility(View.GONE);
            h.icArrow.setText(R.string.icon_arrow_down);
        }
        h.tvCateName.setText(data.getCategoryName());
    }

    private class CaHolder extends BrilezoRecyclerHolder{

        @MXBindView(R.id.tvCateName)
        TextView tvCateName;

        @MXBindView(R.id.icArrow)
        IconTextView icArrow;

        @MXBindView(R.id.rvChildCate)
        RecyclerView rvChildCate;

        /**
         * RecyclerView keeps every decoration added to it, so without this per-holder flag a
         * recycled holder would stack another GridItemDecoration on each bind.
         */
        boolean childDecorated;

        CaHolder(View itemView) {
            super(itemView);
        }
    }
}
