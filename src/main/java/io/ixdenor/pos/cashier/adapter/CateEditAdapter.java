/*
 * Edits a two-level category tree: each top-level row shows its name and count, nests a
 * CateEditChildAdapter for its children, and offers delete, edit, add-child and a drag handle.
 * Button taps go straight to the CateOperateListener given at construction. The drag handle asks
 * that listener to start a drag, and onItemMove, from ItemMoveListener, then reorders the list and
 * swaps sort values as rows are moved.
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
import io.ixdenor.pos.cashier.adapter.adapterInterface.CateOperateListener;
import io.ixdenor.pos.cashier.adapter.adapterInterface.ItemMoveListener;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.data.CategoryData;
import io.ixdenor.pos.cashier.view.IconTextView;

import java.util.Collections;

public class CateEditAdapter extends MXRecyclerAdapter<CategoryData> implements ItemMoveListener {
    private CateOperateListener cateOperateListener;


    public CateEditAdapter(Activity context, CateOperateListener cateOperateListener) {
        super(context);
        this.cateOperateListener=cateOperateListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new CaHolder(LayoutInflater.from(activity).inflate(R.layout.item_cate_edit, parent, false));
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CaHolder caHolder = (CaHolder) holder;
        CategoryData data = getItem(position);
        caHolder.tvCateName.setText(data.getCategoryName()+"("+data.getNums()+")");
        if (data.getChild()==null||data.getChild().size()<=0){
            caHolder.rvChildCate.setVisibility(View.GONE);
        }else {
            caHolder.rvChildCate.setVisibility(View.VISIBLE);
            // Each bind builds a fresh child adapter that shares this listener; calling
            // setParentData after setDataList lets child edits report this row as their parent.
            CateEditChildAdapter adapter = new CateEditChildAdapter(activity,cateOperateListener);
            caHolder.rvChildCate.setLayoutManager(new LinearLayoutManager(activity));
            caHolder.rvChildCate.setAdapter(adapter);
            adapter.setDataList(data.getChild());
            adapter.setParentData(data);
        }

        // The handlers capture this position's data at bind time; every bind installs new ones, so
        // a recycled row always acts on the entry it shows.
        caHolder.btnDelete.setOnClickListener(v -> {
            if (cateOperateListener!=null){
                cateOperateListener.onDelete(data.getId());
            }
        });

        caHolder.btnEdit.setOnClickListener(v -> {
            if (cateOperateListener!=null){
                // Top-level categories are edited with a null parent; child rows pass their parent
                // instead.
                cateOperateListener.onEdit(null,data);
            }
        });

        caHolder.icAdd.setOnClickListener(v -> {
            if (cateOperateListener!=null){
                cateOperateListener.onAddChild(data);
            }
        });


        // onDrag fires on every touch event the handle receives, not only the first press;
        // returning false leaves the event unconsumed for other handlers.
        caHolder.icSet.setOnTouchListener((v, event) -> {
            onDrag(caHolder);
            return false;
        });
    }

    // Runs only when the permission aspect grants sorting rights
    @MXCheckPermission("product_category_sort")
    private void onDrag(CaHolder holder) {
        if (cateOperateListener!=null){
            cateOperateListener.onStartDrags(holder);
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Collections.swap exchanges the two entries; any rows between them stay where they are.
        Collections.swap(getDataList(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        // After the swap these getItem calls return the entries now at each position, so swapping
        // their sort values keeps each position's sort number: [A(1), B(2)] moved from 0 to 1
        // becomes [B, A], then B takes 1 and A takes 2.
        CategoryData fromCategoryData=getItem(fromPosition);
        CategoryData toCategoryData=getItem(toPosition);

        int fromSort=fromCategoryData.getSort();
        fromCategoryData.setSort(toCategoryData.getSort());
        toCategoryData.setSort(fromSort);

        // Returning true tells the caller the move was applied.
        return true;
    }

    public class CaHolder extends BrilezoRecyclerHolder {
        @MXBindView(R.id.tvCateName)
        TextView tvCateName;
        @MXBindView(R.id.rvChildCate)
        RecyclerView rvChildCate;
        @MXBindView(R.id.btnEdit)
        IconTextView btnEdit;
        @MXBindView(R.id.btnDelete)
        IconTextView btnDelete;
        @MXBindView(R.id.icAdd)
        IconTextView icAdd;
        @MXBindView(R.id.icSet)
        IconTextView icSet;
        CaHolder(View view) {
            super(view);
        }
    }
}
