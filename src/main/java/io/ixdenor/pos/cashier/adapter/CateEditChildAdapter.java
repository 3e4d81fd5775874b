/*
 * Lists a category's children inside a CateEditAdapter row, each showing its name and count with
 * edit and delete buttons but no add or drag controls. Both buttons report to the
 * CateOperateListener passed in by the parent row, and edit also passes the parent category set
 * through setParentData.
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
import io.ixdenor.pos.cashier.adapter.adapterInterface.CateOperateListener;
import io.ixdenor.pos.cashier.data.CategoryData;
import io.ixdenor.pos.cashier.view.IconTextView;

public class CateEditChildAdapter extends MXRecyclerAdapter<CategoryData> {
    /**
     * Stays null until setParentData is called; the parent adapter sets it right after the data
     * list, on the same bind.
     */
    private CategoryData parentData;
    private CateOperateListener cateOperateListener;

    public void setParentData(CategoryData parentData) {
        this.parentData = parentData;
    }

    public CateEditChildAdapter(Activity context,  CateOperateListener cateOperateListener) {
        super(context);
        this.cateOperateListener=cateOperateListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new CaHolder(LayoutInflater.from(activity).inflate(R.layout.item_cate_edit_child, parent, false));
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CaHolder caHolder = (CaHolder) holder;
        CategoryData data = getItem(position);
        caHolder.tvCateName.setText(data.getCategoryName()+"("+data.getNums()+")");


        caHolder.btnDelete.setOnClickListener(v -> {
            if (cateOperateListener!=null){
                // Delete reports only the child's id, the same call shape as a top-level delete.
                cateOperateListener.onDelete(data.getId());
            }
        });

        caHolder.btnEdit.setOnClickListener(v -> {
            if (cateOperateListener!=null){
                // parentData is read when the button is tapped, so a later setParentData call
                // changes what rows bound earlier report.
                cateOperateListener.onEdit(parentData,data);
            }
        });

    }



    public class CaHolder extends BrilezoRecyclerHolder {
        @MXBindView(R.id.tvCateName)
        TextView tvCateName;
        @MXBindView(R.id.btnEdit)
        IconTextView btnEdit;
        @MXBindView(R.id.btnDelete)
        IconTextView btnDelete;
        CaHolder(View view) {
            super(view);
        }
    }
}
