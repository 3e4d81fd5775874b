/*
 * Edits the values of one property as a list of text fields, each with a delete icon. Typed text
 * goes straight into the matching PropertyValueData. A delete removes the value both from this
 * adapter's list and from the owning PropertyData's value list, then tells the
 * PropertyActionListener.
 */
package io.ixdenor.pos.cashier.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.adapterInterface.PropertyActionListener;
import io.ixdenor.pos.cashier.data.PropertyData;
import io.ixdenor.pos.cashier.data.PropertyValueData;
import io.ixdenor.pos.cashier.view.IconTextView;

public class PropertyValueAdapter extends MXRecyclerAdapter<PropertyValueData> {

    private PropertyActionListener propertyActionListener;
    /**
     * The property that owns these values. Deletions are applied to its list as well as to this
     * adapter's list.
     */
    private PropertyData propertyData;

    public PropertyValueAdapter(Activity activity, PropertyActionListener propertyActionListener, PropertyData propertyData) {
        super(activity);
        this.propertyActionListener = propertyActionListener;
        this.propertyData = propertyData;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MemberPointHolder(LayoutInflater.from(activity).inflate(R.layout.item_spec_value, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        MemberPointHolder memberPointHolder = (MemberPointHolder) holder;
        // Not recyclable, so each holder keeps the one TextWatcher tied to its own value object.
        memberPointHolder.setIsRecyclable(false);

        PropertyValueData data = getItem(position);
        // A null value leaves the field as it was inflated rather than setting it to empty text.
        if (data.getValue() != null) {
            memberPointHolder.etValue.setText(data.getValue());
        }
        memberPointHolder.etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit is written to the model at once, so the value is current without a
                // save step.
                data.setValue(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        memberPointHolder.icDelete.setOnClickListener(view -> {
            // Removes the value from both lists so they stay in step whether or not they are the
            // same list object.
            getDataList().remove(data);
            propertyData.getPropertyValueData().remove(data);
            notifyDataSetChanged();
            if (propertyActionListener != null) {
                propertyActionListener.onDeletePropertyValue();
            }
        });
    }

    private class MemberPointHolder extends MXRecyclerAdapter<PropertyValueData>.BrilezoRecyclerHolder {


        @MXBindView(R.id.etValue)
        EditText etValue;
        @MXBindView(R.id.icDelete)
        IconTextView icDelete;

        MemberPointHolder(View view) {
            super(view);
        }
    }
}
