/*
 * Edits the print settings of each template in a list: a row shows the name, a "print" checkbox
 * and a small/big font-size radio group. Changes are written straight back into the
 * PrintTemplateData items, so the caller reads the edited settings from the models. Listeners are
 * detached before the model state is applied, so a recycled row does not write into the item it
 * showed before.
 */
package io.ixdenor.pos.cashier.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.PrintTemplateData;

/**
 * @description : 打印模板设置
 */
public class PrintTemplateAdapter extends MXRecyclerAdapter<PrintTemplateData> {
    public PrintTemplateAdapter(Activity activity) {
        super(activity);
    }
    @Override
    public int getItemViewType(int position) {
        // For any bound position this is below getItemCount and returns 0. In any case,
        // onCreateViewHolder ignores the type and inflates one layout.
        if (position < this.getItemCount()) return 0;
        else return 1;

    }
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_print_tmplate, viewGroup, false);
        return new TemplateHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TemplateHolder h = (TemplateHolder) holder;
        PrintTemplateData printTemplateData = getItem(position);
        h.lbName.setText(printTemplateData.getName());

        // Clears the old listener first, so that setChecked on a recycled holder does not fire it
        // and change another template's print flag.
        h.chbPrint.setOnCheckedChangeListener(null);
        h.chbPrint.setChecked(printTemplateData.isPrint());
        h.chbPrint.setOnCheckedChangeListener((buttonView, isChecked) -> printTemplateData.setPrint(isChecked));

        // Visibility is reset on every bind because a recycled holder may have been hidden by a
        // font-size-0 item.
        h.rgFontSize.setVisibility(View.VISIBLE);
        // The group listener is cleared for the same reason before a button is checked from the
        // model.
        h.rgFontSize.setOnCheckedChangeListener(null);
        // 0: system font, group hidden; 1: small; 2: big
        switch (printTemplateData.getFontSize()) {
            case 0:
                h.rgFontSize.setVisibility(View.GONE);
                break;
            case 1:
                h.rbSmall.setChecked(true);
                break;
            case 2:
                h.rbBig.setChecked(true);
                break;
        }
        // Any checked change stores 1 when rbSmall is chosen and 2 for any other button.
        h.rgFontSize.setOnCheckedChangeListener((group, checkedId) -> printTemplateData.setFontSize(checkedId == R.id.rbSmall ? 1 : 2));
    }

    private class TemplateHolder extends MXRecyclerAdapter<PrintTemplateData>.BrilezoRecyclerHolder {
        @MXBindView(R.id.chbPrint)
        CheckBox chbPrint;
        @MXBindView(R.id.lbName)
        TextView lbName;
        @MXBindView(R.id.rgFontSize)
        RadioGroup rgFontSize;
        @MXBindView(R.id.rbSmall)
        RadioButton rbSmall;
        @MXBindView(R.id.rbBig)
        RadioButton rbBig;

        TemplateHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
