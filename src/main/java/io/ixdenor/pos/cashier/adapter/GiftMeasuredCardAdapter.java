/*
 * Lists MeasuredCardData items as rows with a title line and a selection count that plus and minus
 * buttons step, and the EditText text is the only path into the item's count. Finite cards cap the
 * count at their number of uses, both on the plus button and in the TextWatcher. Cards with
 * getIsInfinite() == 1 are capped only on the plus button, at the day count. Each bind replaces
 * the watcher kept in the EditText's tag, so a recycled row updates only the item it currently
 * shows.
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
import android.widget.ImageButton;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.data.MeasuredCardData;

public class GiftMeasuredCardAdapter extends MXRecyclerAdapter<MeasuredCardData> {
    public GiftMeasuredCardAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GiftMeasuredCardAdapter.RechargeHolder(LayoutInflater.from(activity).inflate(R.layout.item_gift__measure_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RechargeHolder itemView = (RechargeHolder) holder;
        MeasuredCardData data = getItem(position);
        // An empty unit falls back to the literal default. times is getTimeNum() followed by the
        // unit; for infinite cards it becomes a fixed prefix plus the unit, and tvEnd shows a
        // fixed suffix instead of the unit.
        String unit = data.getUnit().isEmpty() ? "次":data.getUnit();
        String times = data.getTimeNum()+unit;
        if(data.getIsInfinite() == 1){
            times = "无限"+unit;
            itemView.tvEnd.setText("天");
        }else{
            itemView.tvEnd.setText(unit);
        }
        // The title is the card title followed by full-width parentheses. Inside them are the
        // CashierPool value for the system type (empty if none), a slash, the sale price with its
        // currency character, and times.
        itemView.tvTitle.setText(String.format("%s（%s/%s元%s）", data.getTitle(), CashierPool.get(data.getSystem_type(), ""),
                data.getTimeSalePrice(), times));
        itemView.imbPlus.setOnClickListener(v -> {
            // Infinite cards step up to getTimeDay() and finite ones to getTimeNum(). At the cap
            // the click does nothing.
            if(data.getIsInfinite() == 1){
                if(data.getSelectCount() < data.getTimeDay()){
                    itemView.tvCount.setText(String.valueOf(data.getSelectCount()+1));
                    itemView.tvCount.setSelection(itemView.tvCount.length());
                }
            }else{
                if(data.getSelectCount() < data.getTimeNum()){
                    itemView.tvCount.setText(String.valueOf(data.getSelectCount()+1));
                    itemView.tvCount.setSelection(itemView.tvCount.length());
                }
            }

        });
        itemView.imbMinus.setOnClickListener(v -> {
            if (data.getSelectCount() > 0) {
                itemView.tvCount.setText(String.valueOf(data.getSelectCount() - 1));
                itemView.tvCount.setSelection(itemView.tvCount.length());
            }

        });
        TextWatcher textWatcher = (TextWatcher) itemView.tvCount.getTag();
        if (textWatcher != null) {
            itemView.tvCount.removeTextChangedListener(textWatcher);
        }
        TextWatcher listener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // Typed input on an infinite card is stored as parsed; only the plus button
                    // stops at the day count.
                    if(data.getIsInfinite() == 1){
                        int selectCount = Integer.parseInt(s.toString());
                        data.setSelectCount(selectCount);
                    }else{
                        int selectCount = Integer.parseInt(s.toString());
                        // A typed value above the use count is undone by restoring the stored
                        // count. That setText runs this watcher again with the old value, which
                        // passes the check, so the nesting ends after one round. For example, with
                        // 5 uses and 3 stored, typing 35 resets the text to 3.
                        if(selectCount<= data.getTimeNum()){
                            data.setSelectCount(selectCount);
                        }else{
                            itemView.tvCount.setText(String.valueOf(data.getSelectCount()));
                            itemView.tvCount.setSelection(itemView.tvCount.length());
                        }
                    }

                } else {
                    data.setSelectCount(0);
                }
                // The plus icon is gray only for a finite card that has reached its use count. The
                // minus icon is gray at zero.
                if(data.getIsInfinite() == 1){
                    itemView.imbPlus.setImageResource(R.mipmap.add_blue_icon);
                }else{
                    itemView.imbPlus.setImageResource(data.getSelectCount() == data.getTimeNum() ? R.mipmap.add_gray_icon : R.mipmap.add_blue_icon);
                }
                itemView.imbMinus.setImageResource(data.getSelectCount() == 0 ? R.mipmap.miuns_gray_icon : R.mipmap.miuns_blue_icon);
            }
        };
        itemView.tvCount.setTag(listener);
        itemView.tvCount.addTextChangedListener(listener);
        // This is set after the new watcher is attached, so binding also runs afterTextChanged and
        // sets both icons for this item.
        itemView.tvCount.setText(String.valueOf(data.getSelectCount()));
        itemView.tvCount.setSelection(itemView.tvCount.length());
    }

    private class RechargeHolder extends BrilezoRecyclerHolder {

        @MXBindView(R.id.tvTitle)
        TextView tvTitle;
        @MXBindView(R.id.tvEnd)
        TextView tvEnd;
        @MXBindView(R.id.imbPlus)
        ImageButton imbPlus;
        @MXBindView(R.id.tvCount)
        EditText tvCount;
        @MXBindView(R.id.imbMinus)
        ImageButton imbMinus;

        RechargeHolder(View itemView) {
            super(itemView);
        }
    }
}
