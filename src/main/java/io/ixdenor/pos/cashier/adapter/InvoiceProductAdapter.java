/*
 * Lists InvoiceProduct items by name and adds the tax rate to the name when it is above zero.
 * Every row uses the item_invoice_product layout and MemberPointHolder, whatever view type is
 * reported.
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

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.InvoiceProduct;

public class InvoiceProductAdapter extends MXRecyclerAdapter<InvoiceProduct> {
    public InvoiceProductAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions passed in by RecyclerView are below getItemCount(), so this returns 0 for
        // them. onCreateViewHolder does not read the view type.
        if (position < getItemCount()) {
            return 0;
        } else return 1;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InvoiceProductAdapter.MemberPointHolder(LayoutInflater.from(activity).inflate(R.layout.item_invoice_product, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MemberPointHolder itemView = (MemberPointHolder) holder;

        InvoiceProduct data = getItem(position);
        // Append the tax rate as a percentage when it is positive
        if (data.getTaxRate().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            // The rate is scaled by 100 and formatted with bigDecimal2String_0 before the percent
            // sign is added; for example, a rate of 0.13 is scaled to 13 and shown after the name
            // and a hyphen. A rate of zero or below leaves the name unchanged.
            String taxRate = MXUtilsBigDecimal.bigDecimal2String_0(data.getTaxRate().multiply(MXUtilsBigDecimal.getBigDecimal("100")));
            itemView.tvProductName.setText(data.getProductName() + "-" + taxRate + "%");
        } else {
            itemView.tvProductName.setText(data.getProductName());
        }

    }

    private class MemberPointHolder extends BrilezoRecyclerHolder {
        @MXBindView(R.id.tvProductName)
        TextView tvProductName;


        MemberPointHolder(View itemView) {
            super(itemView);
        }
    }
}
