/*
 * Lists the invoice products from CashierPool.invoiceSettingData in a vertical list and passes the
 * tapped one to an optional SelectListener before closing. The list is rebuilt from the pool each
 * time the dialog is shown, so changes to the pool appear on the next show.
 */
package io.ixdenor.pos.cashier.dialog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.InvoiceProductAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.data.InvoiceProduct;

@MXInjectLayout(R.layout.dialog_choose_product)
public class ChooseProductDialog extends BottomDialog {

    private InvoiceProductAdapter invoiceProductAdapter;
    @MXBindView(R.id.rvProduct)
    private RecyclerView rvProduct;
    private SelectListener selectListener;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invoiceProductAdapter = new InvoiceProductAdapter(getActivity());
        rvProduct.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvProduct.setAdapter(invoiceProductAdapter);
        // The tapped row's tag holds its InvoiceProduct; with no listener set, the tap only closes
        // the dialog.
        invoiceProductAdapter.setOnItemClickListener(v -> {
            InvoiceProduct data = (InvoiceProduct) v.getTag();
            if (selectListener != null) {
                selectListener.onSelected(data);
            }
            dismiss();
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        invoiceProductAdapter.clear();
        invoiceProductAdapter.addDataList(CashierPool.invoiceSettingData.getProductList());
        invoiceProductAdapter.notifyDataSetChanged();
    }

    @Override
    @MXBindClick(value = R.id.icClose, interval = 1000)
    public void dismiss() {
        super.dismiss();
    }

    public interface SelectListener {
        void onSelected(InvoiceProduct data);
    }
}
