/*
 * Edits a product's properties as a list of cards, each with a title field and a nested list of
 * value fields, plus a final add-button item. Edits to a title are written straight into its
 * PropertyData as the user types. Each card builds its own PropertyValueAdapter over that
 * property's value list, so value edits and deletions land in the same PropertyData. Every add or
 * delete of a property or value is reported to the PropertyActionListener after the lists change.
 */
package io.ixdenor.pos.cashier.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.adapterInterface.PropertyActionListener;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.PropertyData;
import io.ixdenor.pos.cashier.data.PropertyValueData;
import io.ixdenor.pos.cashier.view.GridItemDecoration;
import io.ixdenor.pos.cashier.view.IconTextView;

public class PropertyAdapter extends MXRecyclerAdapter<PropertyData> {

    private PropertyActionListener propertyActionListener;

    public PropertyAdapter(Activity activity, PropertyActionListener propertyActionListener) {
        super(activity);
        this.propertyActionListener = propertyActionListener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MemberPointHolder(LayoutInflater.from(activity).inflate(R.layout.item_property, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        MemberPointHolder memberPointHolder = (MemberPointHolder) holder;
        // Holders are marked not recyclable, so each one keeps the TextWatcher and nested adapter
        // it was bound with and never shows another item's data.
        memberPointHolder.setIsRecyclable(false);

        PropertyData propertyData = getItem(position);
        // The add-button item is expected to be last in the list. It hides the card parts and
        // shows only the add icon.
        if (propertyData.isAddButton()) {
            memberPointHolder.icClose.setVisibility(View.GONE);
            memberPointHolder.clMain.setVisibility(View.GONE);
            memberPointHolder.icAddSpec.setVisibility(View.VISIBLE);
            memberPointHolder.icAddSpec.setOnClickListener(view -> {
                // The limit counts the add-button item, so a size of 4 means 3 real properties
                // plus the button.
                if (getDataList().size() >= 4) {
                    ToastUtil.showToast("最多添加3个属性");
                    return;
                }
                PropertyData data = new PropertyData();
                // Inserting at size - 1 keeps the add button last. For example, [A, add] becomes
                // [A, new, add].
                getDataList().add(getDataList().size() - 1, data);
                notifyDataSetChanged();
                if (propertyActionListener != null) {
                    propertyActionListener.onAddProperty(data);
                }
            });
        } else {
            memberPointHolder.icClose.setVisibility(View.VISIBLE);
            memberPointHolder.clMain.setVisibility(View.VISIBLE);
            memberPointHolder.icAddSpec.setVisibility(View.GONE);
            // The label number comes from the list position, so the first card reads 属性1标题.
            // Numbers shift after a card above is deleted and the list is redrawn.
            memberPointHolder.lbTitle.setText("属性" + (position + 1) + "标题");
            memberPointHolder.etTitle.setText(propertyData.getName());
            memberPointHolder.etTitle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Writes every keystroke into the model, so the property's name is always
                    // current without a save step.
                    propertyData.setName(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            memberPointHolder.rvValue.setLayoutManager(new LinearLayoutManager(activity));
            memberPointHolder.rvValue.addItemDecoration(new GridItemDecoration(5, 1));

            // The nested adapter gets the same PropertyData so that its deletions can also remove
            // values from that property's list.
            PropertyValueAdapter propertyValueAdapter = new PropertyValueAdapter(activity, propertyActionListener, propertyData);
            memberPointHolder.rvValue.setAdapter(propertyValueAdapter);
            propertyValueAdapter.setDataList(propertyData.getPropertyValueData());

            // Removing the card by object rather than by position stays correct even if positions
            // have shifted since the bind.
            memberPointHolder.icClose.setOnClickListener(view -> {
                getDataList().remove(propertyData);
                notifyDataSetChanged();
                if (propertyActionListener != null) {
                    propertyActionListener.onDeleteProperty(propertyData);
                }
            });

            memberPointHolder.icAddValue.setOnClickListener(view -> {
                // Allows at most 5 values per property.
                if (propertyData.getPropertyValueData().size() >= 5) {
                    ToastUtil.showToast("最多添加5个属性值");
                    return;
                }
                propertyData.getPropertyValueData().add(new PropertyValueData());
                // The list is passed in again before the refresh so the nested adapter sees the
                // value just added.
                propertyValueAdapter.setDataList(propertyData.getPropertyValueData());
                propertyValueAdapter.notifyDataSetChanged();
                if (propertyActionListener != null) {
                    propertyActionListener.onAddPropertyValue();
                }
            });

        }
    }

    private class MemberPointHolder extends MXRecyclerAdapter<PropertyData>.BrilezoRecyclerHolder {


        @MXBindView(R.id.clMain)
        ConstraintLayout clMain;
        @MXBindView(R.id.lbTitle)
        TextView lbTitle;
        @MXBindView(R.id.etTitle)
        EditText etTitle;
        @MXBindView(R.id.rvValue)
        RecyclerView rvValue;
        @MXBindView(R.id.icAddValue)
        IconTextView icAddValue;
        @MXBindView(R.id.icClose)
        IconTextView icClose;
        @MXBindView(R.id.icAddSpec)
        IconTextView icAddSpec;

        MemberPointHolder(View view) {
            super(view);
        }
    }
}
