/*
 * Renders a dynamic appointment form, one row per CustomAppointmentData, choosing the input widget
 * from the field's form type. Text and number fields write every edit straight back into the data
 * item through a TextWatcher kept in the widget's tag. Types 3 and 4 show the stored value in a
 * labelled text area. Types 6 and 7 build a nested two-column CustomChooseAdapter whose taps
 * change the options' selected flags. Because rows are recycled, each bind first hides every
 * widget and detaches the previous row's watcher before loading this row's value.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.CustomAppointmentData;
import io.ixdenor.pos.cashier.data.CustomChooseData;
import io.ixdenor.pos.cashier.view.LabelStarTextArray;
import io.ixdenor.pos.cashier.view.TextEdit;

public class CustomAppointmentAdapter extends MXRecyclerAdapter<CustomAppointmentData> {

    /**
     * Holds the activity passed in, used here for inflation and for the nested choice adapters.
     */
    private Activity activity;
    public CustomAppointmentAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TradeHolder(LayoutInflater.from(activity).inflate(R.layout.item_appointment_custom,parent,false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TradeHolder h = (TradeHolder) holder;
        CustomAppointmentData data = getItem(position);
        // Required fields show the row's star; optional ones hide it with INVISIBLE, which keeps
        // its space in the layout instead of removing it.
        if(data.isMust()){
            h.tvStar.setVisibility(View.VISIBLE);
        }else{
            h.tvStar.setVisibility(View.INVISIBLE);
        }
        // Every widget starts hidden, and the switch shows only the ones the form type needs. A
        // recycled holder therefore never shows a widget left over from another type, and an
        // unknown type shows nothing but the star.
        h.teFormName.setVisibility(View.GONE);
        h.lstaFormName.setVisibility(View.GONE);
        h.lbChoose.setVisibility(View.GONE);
        h.rvChoose.setVisibility(View.GONE);
        switch (data.getFormType()){
            case 1:
                h.teFormName.setVisibility(View.VISIBLE);
                h.teFormName.setLabel(data.getFormName());
                h.teFormName.getEtValue().setHint("请输入" + data.getFormName());
                // Type 1 takes digits, with a maximum length from getMaxLength; a maximum of 0
                // rejects every character.
                h.teFormName.setInputType(InputType.TYPE_CLASS_NUMBER);
                h.teFormName.getEtValue().setFilters(new InputFilter[]{new InputFilter.LengthFilter(data.getMaxLength())});
                // The old watcher must be removed before setText. It is still bound to the data
                // item this holder showed before, and would otherwise copy this row's value into
                // that item.
                if (h.teFormName.getTag() != null) {
                    TextWatcher watcher = (TextWatcher) h.teFormName.getTag();
                    h.teFormName.getEtValue().removeTextChangedListener(watcher);
                }
                // A null value clears the field rather than leaving the previous row's text.
                if (data.getValue() == null){
                    h.teFormName.getEtValue().getText().clear();
                }else{
                    h.teFormName.getEtValue().setText(data.getValue().toString());
                }
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Every edit, including an emptied field, is saved back as a String,
                        // replacing whatever type the value held before.
                        data.setValue(editable.toString());
                    }
                };
                // The tag keeps the watcher so the next bind of this holder can detach it.
                h.teFormName.setTag(watcher);
                h.teFormName.getEtValue().addTextChangedListener(watcher);
                break;
            // Type 2 follows the same remove, load and attach sequence as type 1 but accepts any
            // text.
            case 2://Single line text
                h.teFormName.setVisibility(View.VISIBLE);
                h.teFormName.setLabel(data.getFormName());
                h.teFormName.getEtValue().setHint("请输入" + data.getFormName());
                h.teFormName.setInputType(InputType.TYPE_CLASS_TEXT);
                h.teFormName.getEtValue().setFilters(new InputFilter[]{new InputFilter.LengthFilter(data.getMaxLength())});
                if (h.teFormName.getTag() != null) {
                    TextWatcher watcher2 = (TextWatcher) h.teFormName.getTag();
                    h.teFormName.getEtValue().removeTextChangedListener(watcher2);
                }
                if (data.getValue() == null){
                    h.teFormName.getEtValue().getText().clear();
                }else{
                    h.teFormName.getEtValue().setText(data.getValue().toString());
                }
                TextWatcher watcher1 = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        data.setValue(editable.toString());
                    }
                };
                h.teFormName.setTag(watcher1);
                h.teFormName.getEtValue().addTextChangedListener(watcher1);
                break;
            case 3:
            case 4:
                // Types 3 and 4 hide the row star and use the text area's own star instead, shown
                // or made invisible by the same required flag.
                h.tvStar.setVisibility(View.GONE);
                h.lstaFormName.setVisibility(View.VISIBLE);
                if (data.isMust()){
                    h.lstaFormName.showStar(View.VISIBLE);
                }else{
                    h.lstaFormName.showStar(View.INVISIBLE);
                }
                h.lstaFormName.setLabel(data.getFormName());
                if (data.getValue() == null) {
                    h.lstaFormName.setValue("");
                } else {
                    h.lstaFormName.setValue(data.getValue().toString());
                }
                break;
            // Type 5 also accepts digits but, unlike type 1, has no length limit.
            case 5://number
                h.teFormName.setVisibility(View.VISIBLE);
                h.teFormName.setLabel(data.getFormName());
                h.teFormName.getEtValue().setHint("请输入" + data.getFormName());
                // Filters are cleared here so a length limit from an earlier type-1 or type-2 bind
                // of this holder doesn't carry over.
                h.teFormName.setInputType(InputType.TYPE_CLASS_NUMBER);
                h.teFormName.getEtValue().setFilters(new InputFilter[0]);
                if (h.teFormName.getTag() != null) {
                    TextWatcher watcher3 = (TextWatcher) h.teFormName.getTag();
                    h.teFormName.getEtValue().removeTextChangedListener(watcher3);
                }
                if (data.getValue() == null){
                    h.teFormName.getEtValue().getText().clear();
                }else{
                    h.teFormName.getEtValue().setText(data.getValue().toString());
                }
                TextWatcher watcher2 = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        data.setValue(editable.toString());
                    }
                };
                h.teFormName.setTag(watcher2);
                h.teFormName.getEtValue().addTextChangedListener(watcher2);
                break;
            case 6://single choice
                h.lbChoose.setVisibility(View.VISIBLE);
                h.rvChoose.setVisibility(View.VISIBLE);
                h.lbChoose.setText(data.getFormName());
                // A new adapter and layout manager are created on every bind, so the grid only
                // ever holds this field's options.
                CustomChooseAdapter chooseAdapter = new CustomChooseAdapter(activity);
                h.rvChoose.setLayoutManager(new GridLayoutManager(activity,2));
                h.rvChoose.setAdapter(chooseAdapter);
                chooseAdapter.setDataList(data.getChooseDataList());
                // Single choice: tapping an unselected option clears every option and then selects
                // the tapped one, while tapping the selected one leaves it selected. Example: with
                // options A and B and A selected, tapping B turns A off and B on; tapping B again
                // changes nothing.
                chooseAdapter.setOnItemClickListener(v -> {
                    CustomChooseData chooseData = (CustomChooseData) v.getTag();
                    if (!chooseData.isSelected()){
                        List<CustomChooseData> dataList = chooseAdapter.getDataList();
                        for (CustomChooseData choosData : dataList) {
                            choosData.setSelected(false);
                        }
                        chooseData.setSelected(true);
                    }
                    // The whole grid is redrawn because the option that was deselected may sit in
                    // any cell.
                    chooseAdapter.notifyDataSetChanged();
                });
                break;
            case 7://multiple-choice
                h.lbChoose.setVisibility(View.VISIBLE);
                h.rvChoose.setVisibility(View.VISIBLE);
                h.lbChoose.setText(data.getFormName());
                CustomChooseAdapter chooseAdapter1 = new CustomChooseAdapter(activity);
                h.rvChoose.setLayoutManager(new GridLayoutManager(activity,2));
                h.rvChoose.setAdapter(chooseAdapter1);
                chooseAdapter1.setDataList(data.getChooseDataList());
                // Multiple choice: each tap flips only the tapped option, so any number of
                // options, including none, can end up selected.
                chooseAdapter1.setOnItemClickListener(v -> {
                    CustomChooseData chooseData = (CustomChooseData) v.getTag();
                    chooseData.setSelected(!chooseData.isSelected());
                    chooseAdapter1.notifyDataSetChanged();
                });
                break;
                default:
                    break;
        }
    }

    /**
     * One holder type serves every form type; which of its views are shown is decided on each
     * bind.
     */
    private class TradeHolder extends BrilezoRecyclerHolder{

        @MXBindView(R.id.teFormName)
        TextEdit teFormName;

        @MXBindView(R.id.tvStar)
        TextView tvStar;

        @MXBindView(R.id.lstaFormName)
        LabelStarTextArray lstaFormName;

        @MXBindView(R.id.lbChoose)
        TextView lbChoose;

        @MXBindView(R.id.rvChoose)
        RecyclerView rvChoose;

        TradeHolder(View itemView) {
            super(itemView);
        }
    }
}
