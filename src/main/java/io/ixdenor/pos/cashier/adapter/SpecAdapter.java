/*
 * Edits a product's specifications. The data list holds the specs, with an add-button placeholder
 * SpecData kept as its last element. Each real spec row shows an editable title and a nested
 * SpecValueAdapter for its values. Adding or deleting a spec or value changes the shared lists
 * directly, refreshes the view, and then notifies the SpecActionListener if one was given.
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
import io.ixdenor.pos.cashier.adapter.adapterInterface.SpecActionListener;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.SpecData;
import io.ixdenor.pos.cashier.data.SpecValueData;
import io.ixdenor.pos.cashier.view.GridItemDecoration;
import io.ixdenor.pos.cashier.view.IconTextView;

public class SpecAdapter extends MXRecyclerAdapter<SpecData> {
    /**
     * May be null. Every call to it below is guarded, and it is also passed on to each nested
     * SpecValueAdapter.
     */
    private SpecActionListener specActionListener;

    public SpecAdapter(Activity activity, SpecActionListener specActionListener) {
        super(activity);
        this.specActionListener = specActionListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MemberPointHolder(LayoutInflater.from(activity).inflate(R.layout.item_spec, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MemberPointHolder memberHolder = (MemberPointHolder) holder;
        // Stops this holder from being reused for another position, so each spec row keeps its own
        // views.
        memberHolder.setIsRecyclable(false);
        SpecData data = getItem(position);
        // The placeholder item shows only the add control, and the spec body and close icon are
        // hidden.
        if (data.isAddButton()) {
            memberHolder.icClose.setVisibility(View.GONE);
            memberHolder.clMain.setVisibility(View.GONE);
            memberHolder.icAddSpec.setVisibility(View.VISIBLE);
            memberHolder.icAddSpec.setOnClickListener(view -> {
                // The count includes the placeholder, so a size of 4 means three real specs plus
                // the button. At that size a limit toast is shown instead of adding another spec.
                if (getDataList().size() >= 4) {
                    ToastUtil.showToast("最多添加3个规格");
                } else {
                    SpecData data1 = new SpecData();
                    // Inserts at size - 1, which is just before the placeholder, so the button
                    // stays last. For example, [A, +] becomes [A, new, +].
                    getDataList().add(getDataList().size() - 1, data1);
                    notifyDataSetChanged();
                    if (specActionListener != null) {
                        specActionListener.onAddSpec(data1);
                    }
                }
            });
        } else {
            memberHolder.icClose.setVisibility(View.VISIBLE);
            memberHolder.clMain.setVisibility(View.VISIBLE);
            memberHolder.icAddSpec.setVisibility(View.GONE);
            // The title label is numbered from the row position plus one. After a spec is deleted
            // and the list refreshed, the remaining titles are renumbered.
            memberHolder.lbTitle.setText("规格" + (position + 1) + "标题");
            memberHolder.etTitle.setText(data.getName());
            memberHolder.etTitle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    data.setName(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            memberHolder.rvValue.setLayoutManager(new LinearLayoutManager(activity));
            memberHolder.rvValue.addItemDecoration(new GridItemDecoration(5, 1));
            // The value adapter gets the listener and the parent SpecData, and it shows that
            // spec's own value list.
            SpecValueAdapter adapter = new SpecValueAdapter(activity, specActionListener, data);
            memberHolder.rvValue.setAdapter(adapter);
            adapter.setDataList(data.getSpecValueList());
            memberHolder.icClose.setOnClickListener(view -> {
                // Removes this spec from the shared list, refreshes the list, and then reports the
                // removed spec.
                getDataList().remove(data);
                notifyDataSetChanged();
                if (specActionListener != null) {
                    specActionListener.onDeleteSpec(data);
                }
            });
            memberHolder.icAddValue.setOnClickListener(view -> {
                // A spec is limited to five values. Otherwise a blank SpecValueData is appended to
                // the spec's list, the list is handed to the nested adapter again, and that
                // adapter is refreshed.
                if (data.getSpecValueList().size() >= 5) {
                    ToastUtil.showToast("最多添加5个规格内容");
                } else {
                    data.getSpecValueList().add(new SpecValueData());
                    adapter.setDataList(data.getSpecValueList());
                    adapter.notifyDataSetChanged();
                    if (specActionListener != null) {
                        specActionListener.onAddSpecValue();
                    }
                }
            });
        }

    }

    private class MemberPointHolder extends MXRecyclerAdapter<SpecData>.BrilezoRecyclerHolder {

        @MXBindView(R.id.lbTitle)
        TextView lbTitle;
        @MXBindView(R.id.rvValue)
        RecyclerView rvValue;
        @MXBindView(R.id.icAddValue)
        IconTextView icAddValue;
        @MXBindView(R.id.icClose)
        IconTextView icClose;
        @MXBindView(R.id.clMain)
        ConstraintLayout clMain;
        @MXBindView(R.id.icAddSpec)
        IconTextView icAddSpec;
        @MXBindView(R.id.etTitle)
        EditText etTitle;

        MemberPointHolder(View view) {
            super(view);
        }
    }
}
