/*
 * Shows a two-level category picker: each top-level CategoryData row shows its name and count and,
 * when it has children, a nested list built with CateChooseChildAdapter. A click on any child row
 * is forwarded through onChoose to the CateChooseListener set on this adapter.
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

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.adapterInterface.CateChooseListener;
import io.ixdenor.pos.cashier.data.CategoryData;

public class CateChooseAdapter extends MXRecyclerAdapter<CategoryData> {

    /**
     * The child-row click handler reads this field at click time, so it may be set before or after
     * binding; the child adapter instead receives the value held at bind time.
     */
    private CateChooseListener cateChooseListener;

    public void setCateChooseListener(CateChooseListener cateChooseListener) {
        this.cateChooseListener = cateChooseListener;
    }

    public CateChooseAdapter(Activity context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new CaHolder(LayoutInflater.from(activity).inflate(R.layout.item_cate_choose, parent, false));
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CaHolder caHolder = (CaHolder) holder;
        CategoryData data = getItem(position);
        // The row label is the name followed by the count in parentheses, e.g. Drinks(12).
        caHolder.tvCateName.setText(data.getCategoryName()+"("+data.getNums()+")");
        // A null or empty child list hides the nested list, so a recycled row doesn't show another
        // category's children.
        if (data.getChild()==null||data.getChild().size()<=0){
            caHolder.rvChildCate.setVisibility(View.GONE);
        }else {
            caHolder.rvChildCate.setVisibility(View.VISIBLE);
            // A new child adapter and layout manager are created on every bind, replacing whatever
            // the recycled row held.
            CateChooseChildAdapter adapter = new CateChooseChildAdapter(activity,cateChooseListener);
            caHolder.rvChildCate.setLayoutManager(new LinearLayoutManager(activity));
            caHolder.rvChildCate.setAdapter(adapter);
            adapter.setDataList(data.getChild());

            adapter.setOnItemClickListener(v -> {
                // Expects the clicked child view's tag to hold its CategoryData; a missing tag or
                // an unset listener makes the click do nothing.
                CategoryData categoryData= (CategoryData) v.getTag();
                if(categoryData!=null&&cateChooseListener!=null){
                    cateChooseListener.onChoose(categoryData);
                }
            });
        }
    }

    public class CaHolder extends BrilezoRecyclerHolder {
        @MXBindView(R.id.tvCateName)
        TextView tvCateName;
        @MXBindView(R.id.rvChildCate)
        RecyclerView rvChildCate;
        CaHolder(View view) {
            super(view);
        }
    }
}
