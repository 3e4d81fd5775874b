/*
 * Edits the list of values that belong to one SpecData, showing each value in its own EditText
 * row. Typing writes the text straight back into the row's SpecValueData. The delete icon removes
 * that item from both the adapter's list and the SpecData's own list, redraws, and then tells the
 * SpecActionListener. Because of this, the SpecData passed in always reflects the edits and
 * deletions made here.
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
import io.ixdenor.pos.cashier.adapter.adapterInterface.SpecActionListener;
import io.ixdenor.pos.cashier.data.SpecData;
import io.ixdenor.pos.cashier.data.SpecValueData;
import io.ixdenor.pos.cashier.view.IconTextView;

public class SpecValueAdapter  extends MXRecyclerAdapter<SpecValueData> {

    /**
     * Optional callback that hears about deletions; it may be null, and every use checks for that
     * first.
     */
    private SpecActionListener specActionListener;
    /**
     * Owner of the value list, kept so deletions here also shrink its getSpecValueList().
     */
    private SpecData specData;

    public  SpecValueAdapter(Activity activity,SpecActionListener specActionListener,SpecData specData){
        super(activity);
        this.specActionListener = specActionListener;
        this.specData = specData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        return new MemberPointHolder(LayoutInflater.from(activity).inflate(R.layout.item_spec_value,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        MemberPointHolder memberHolder = (MemberPointHolder) holder;
        // The holder is kept out of the recycle pool, so its EditText and the listeners added
        // below stay with this holder.
        memberHolder.setIsRecyclable(false);

        SpecValueData data = getItem(position);

        // A null value leaves the EditText with whatever text the layout inflated, rather than
        // calling setText(null).
        if (data.getValue() != null){
            memberHolder.etValue.setText(data.getValue());
        }
        memberHolder.etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole current text on every change, so the item always holds the
                // latest input without a separate save step; for example, typing "L" then "XL"
                // stores "XL".
                data.setValue(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The item is removed from both lists by equality, and removal is a no-op on a list that
        // does not hold it. The redraw and the callback run only after both removals, so a
        // listener that reads the lists sees them already shortened.
        memberHolder.icDelete.setOnClickListener(v -> {
            getDataList().remove(data);
            specData.getSpecValueList().remove(data);
            notifyDataSetChanged();

            if (specActionListener != null){
                specActionListener.onDeleteSpecValue();
            }
        });
    }


    private class MemberPointHolder extends BrilezoRecyclerHolder{
        @MXBindView(R.id.etValue)
        EditText etValue;
        @MXBindView(R.id.icDelete)
        IconTextView icDelete;

        MemberPointHolder(View itemView) {
            super(itemView);
        }
    }



}
