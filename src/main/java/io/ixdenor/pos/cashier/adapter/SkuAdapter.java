/*
 * Shows one editable card per SKU in a product form: prices, stock, full-day flag, SKU code and
 * barcode, plus a nested list of its spec values. Each input writes straight back into the bound
 * SKUData as the user types, so the data list itself holds the edited values and nothing needs to
 * be read back from the views. Each field's TextWatcher is kept in the view's tag so that a rebind
 * can detach it before new text is set. A "more" toggle on each card flips a per-item flag and
 * refreshes the whole list to show or hide the extra fields.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.SKUData;
import io.ixdenor.pos.cashier.view.GridItemDecoration;
import io.ixdenor.pos.cashier.view.IconTextView;
import io.ixdenor.pos.cashier.view.MoneyEdit;

public class SkuAdapter extends MXRecyclerAdapter<SKUData> {

    public SkuAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MemberPointHolder(LayoutInflater.from(activity).inflate(R.layout.item_sku, viewGroup, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MemberPointHolder memberHolder = (MemberPointHolder) holder;
        // Stops this holder from being reused for another position, so each row keeps its own
        // views while the user edits them.
        memberHolder.setIsRecyclable(false);
        SKUData data = getItem(position);
        // Shows the position counting from one against the total, for example "3/10" for position
        // 2 in a list of ten.
        memberHolder.tvIndex.setText(position + 1 + "/" + getItemCount());
        // A new layout manager, item decoration and SpecTitleAdapter are attached on every bind.
        // The nested rows come from getSpecShowData() of this SKU.
        memberHolder.rvSpec.setLayoutManager(new LinearLayoutManager(activity));
        memberHolder.rvSpec.addItemDecoration(new GridItemDecoration(1, 1));
        SpecTitleAdapter adapter = new SpecTitleAdapter(activity);
        memberHolder.rvSpec.setAdapter(adapter);
        adapter.setDataList(data.getSpecShowData());
        // Any watcher left from an earlier bind is removed before setText. Otherwise setting the
        // text would fire that watcher and write into the SKUData it captured. The new watcher is
        // added only after the text is set, so setText itself does not write into data.
        TextWatcher watcher1 = (TextWatcher) memberHolder.etSellingPrice.getTag();
        if (watcher1 != null) {
            memberHolder.etSellingPrice.removeTextChangedListener(watcher1);
        }
        memberHolder.etSellingPrice.setText(data.getPrice());
        watcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Stores the raw text on every change without parsing or validating it. The same
                // applies to the crossed price, cost, SKU code and barcode fields below.
                data.setPrice(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        memberHolder.etSellingPrice.addTextChangedListener(watcher1);
        memberHolder.etSellingPrice.setTag(watcher1);

        TextWatcher watcher2 = (TextWatcher) memberHolder.etCrossedPrice.getTag();
        if (watcher2 != null) {
            memberHolder.etCrossedPrice.removeTextChangedListener(watcher2);
        }
        memberHolder.etCrossedPrice.setText(data.getLinePrice());
        watcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                data.setLinePrice(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        memberHolder.etCrossedPrice.addTextChangedListener(watcher2);
        memberHolder.etCrossedPrice.setTag(watcher2);

        TextWatcher watcher3 = (TextWatcher) memberHolder.etCostPrice.getTag();
        if (watcher3 != null) {
            memberHolder.etCostPrice.removeTextChangedListener(watcher3);
        }
        memberHolder.etCostPrice.setText(data.getCost());
        watcher3 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                data.setCost(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        memberHolder.etCostPrice.addTextChangedListener(watcher3);
        memberHolder.etCostPrice.setTag(watcher3);

        TextWatcher watcher4 = (TextWatcher) memberHolder.etCurStock.getTag();
        if (watcher4 != null) {
            memberHolder.etCurStock.removeTextChangedListener(watcher4);
        }
        // Stock is an int and is shown as its decimal string, so a stock of 0 appears as "0"
        // rather than an empty field.
        memberHolder.etCurStock.setText(String.valueOf(data.getStock()));
        watcher4 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty field stores 0. Text that is not a whole number in the int range is
                // not stored, so the last whole number stays.
                if (charSequence.length() > 0) {
                    try {
                        data.setStock(Integer.parseInt(charSequence.toString()));
                    } catch (NumberFormatException e) {
                    }
                } else {
                    data.setStock(0);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        memberHolder.etCurStock.addTextChangedListener(watcher4);
        memberHolder.etCurStock.setTag(watcher4);

        TextWatcher watcher5 = (TextWatcher) memberHolder.etMaxStock.getTag();
        if (watcher5 != null) {
            memberHolder.etMaxStock.removeTextChangedListener(watcher5);
        }
        memberHolder.etMaxStock.setText(String.valueOf(data.getMaxStock()));
        watcher5 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Uses the same rule as current stock. Empty text stores 0. Text that does not
                // parse, such as "12a" or a value beyond the int range, leaves the last stored
                // value in place.
                if (charSequence.length() > 0) {
                    try {
                        data.setMaxStock(Integer.parseInt(charSequence.toString()));
                    } catch (NumberFormatException e) {
                    }
                } else {
                    data.setMaxStock(0);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        memberHolder.etMaxStock.addTextChangedListener(watcher5);
        memberHolder.etMaxStock.setTag(watcher5);
        // The listener is cleared before the radio button is checked, so that the programmatic
        // check does not write back into this SKU or into one from an earlier bind.
        memberHolder.rgFull.setOnCheckedChangeListener(null);
        // Only a value of 1 selects "yes". Any other value, including 0, selects "no".
        if (data.getFullDay() == 1) {
            memberHolder.rbYes.setChecked(true);
        } else {
            memberHolder.rbNo.setChecked(true);
        }
        // Converts the checked button back to the stored flag: 1 when rbYes is checked and 0 for
        // anything else.
        memberHolder.rgFull.setOnCheckedChangeListener((group, checkedId) -> data.setFullDay(checkedId == memberHolder.rbYes.getId() ? 1 : 0));
        TextWatcher watcher6 = (TextWatcher) memberHolder.etSKUCode.getTag();
        if (watcher6 != null) {
            memberHolder.etSKUCode.removeTextChangedListener(watcher6);
        }
        memberHolder.etSKUCode.setText(data.getSku());
        watcher6 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                data.setSku(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        memberHolder.etSKUCode.addTextChangedListener(watcher6);
        memberHolder.etSKUCode.setTag(watcher6);

        TextWatcher watcher7 = (TextWatcher) memberHolder.etSKUBarCode.getTag();
        if (watcher7 != null) {
            memberHolder.etSKUBarCode.removeTextChangedListener(watcher7);
        }
        memberHolder.etSKUBarCode.setText(data.getSkuBarcode());
        watcher7 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                data.setSkuBarcode(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        memberHolder.etSKUBarCode.addTextChangedListener(watcher7);
        memberHolder.etSKUBarCode.setTag(watcher7);
        // Flips the per-item show-more flag and refreshes the whole list. The rebind then runs the
        // visibility branch below for this row.
        memberHolder.icMore.setOnClickListener(view -> {
            data.setSHowMore(!data.isSHowMore());
            notifyDataSetChanged();
        });
        // When the flag is set, the full-day, SKU code and barcode rows are shown and the toggle
        // label changes. When it is not set, those rows are GONE, so they take no space on the
        // card.
        if (data.isSHowMore()) {
            memberHolder.icMore.setText(Html.fromHtml("收起更多设置&#160;&#xe6b4;"));
            memberHolder.lbFull.setVisibility(View.VISIBLE);
            memberHolder.rgFull.setVisibility(View.VISIBLE);
            memberHolder.lbSKUCode.setVisibility(View.VISIBLE);
            memberHolder.etSKUCode.setVisibility(View.VISIBLE);
            memberHolder.lbSKUBarCode.setVisibility(View.VISIBLE);
            memberHolder.etSKUBarCode.setVisibility(View.VISIBLE);
        } else {
            memberHolder.icMore.setText(Html.fromHtml("更多设置&#160;&#xe6a4;"));
            memberHolder.lbFull.setVisibility(View.GONE);
            memberHolder.rgFull.setVisibility(View.GONE);
            memberHolder.lbSKUCode.setVisibility(View.GONE);
            memberHolder.etSKUCode.setVisibility(View.GONE);
            memberHolder.lbSKUBarCode.setVisibility(View.GONE);
            memberHolder.etSKUBarCode.setVisibility(View.GONE);
        }
    }

    private class MemberPointHolder extends MXRecyclerAdapter<SKUData>.BrilezoRecyclerHolder {

        @MXBindView(R.id.tvIndex)
        TextView tvIndex;
        @MXBindView(R.id.rvSpec)
        RecyclerView rvSpec;
        @MXBindView(R.id.etSellingPrice)
        MoneyEdit etSellingPrice;
        @MXBindView(R.id.etCrossedPrice)
        MoneyEdit etCrossedPrice;
        @MXBindView(R.id.etCostPrice)
        MoneyEdit etCostPrice;
        @MXBindView(R.id.etCurStock)
        EditText etCurStock;
        @MXBindView(R.id.etMaxStock)
        EditText etMaxStock;
        @MXBindView(R.id.rgFull)
        RadioGroup rgFull;
        @MXBindView(R.id.rbYes)
        RadioButton rbYes;
        @MXBindView(R.id.rbNo)
        RadioButton rbNo;
        @MXBindView(R.id.icMore)
        IconTextView icMore;
        @MXBindView(R.id.lbSKUCode)
        TextView lbSKUCode;
        @MXBindView(R.id.etSKUCode)
        EditText etSKUCode;
        @MXBindView(R.id.lbSKUBarCode)
        TextView lbSKUBarCode;
        @MXBindView(R.id.etSKUBarCode)
        EditText etSKUBarCode;
        @MXBindView(R.id.lbFull)
        TextView lbFull;

        MemberPointHolder(View view) {
            super(view);
        }
    }
}
