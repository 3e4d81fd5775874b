/*
 * Shows custom appointment form fields as read-only label/value rows. Each row's label is the
 * field name plus a full-width colon. How the value is shown depends on the field's form type:
 * types 1 to 6 show it as plain text, and type 7 reads it as a JSON string array and joins the
 * items with commas. The item's value is never changed; it is only read for display.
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

import com.alibaba.fastjson.JSON;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.CustomAppointmentData;

import java.util.List;

/**
 * @Describe 自定义预约显示适配器
 */
public class CustomAppointmentShowAdapter extends MXRecyclerAdapter<CustomAppointmentData> {

    /**
     * Shadows the activity field that the base adapter exposes to subclasses; this class inflates
     * rows only through this copy.
     */
    private Activity activity;

    public CustomAppointmentShowAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TradeHolder(LayoutInflater.from(activity).inflate(R.layout.item_appointment_show_custom, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TradeHolder tradeHolder = (TradeHolder) holder;
        CustomAppointmentData data = getItem(position);

        // A field named "Phone" is shown as "Phone：", using the full-width colon with no space
        // after it.
        tradeHolder.tvLabel.setText(data.getFormName() + "：");

        switch (data.getFormType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // A null value is set to empty text rather than skipped, so a recycled row does
                // not keep the previous item's value.
                if (data.getValue() == null) {
                    tradeHolder.tvValue.setText("");
                } else {
                    tradeHolder.tvValue.setText(data.getValue().toString());
                }
                break;
            //值为 JSON 字符串数组，以逗号拼接显示
            case 7:
                // The value's string form must be a JSON array of strings. For example,
                // ["A","B","C"] becomes the list A, B, C, and a null value skips parsing entirely.
                List<String> selectedList = data.getValue() == null
                        ? null : JSON.parseArray(data.getValue().toString(), String.class);

                if (selectedList != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String item : selectedList) {
                        // A comma is added only before the second and later items, so ["A","B"]
                        // shows "A,B" with no leading or trailing comma, and an empty array shows
                        // "".
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append(",");
                        }
                        stringBuilder.append(item);
                    }
                    tradeHolder.tvValue.setText(stringBuilder.toString());
                } else {
                    tradeHolder.tvValue.setText("");
                }
                break;
        }
    }

    private class TradeHolder extends BrilezoRecyclerHolder {

        @MXBindView(R.id.tvLabel)
        TextView tvLabel;
        @MXBindView(R.id.tvValue)
        TextView tvValue;

        TradeHolder(View itemView) {
            super(itemView);
        }
    }
}
