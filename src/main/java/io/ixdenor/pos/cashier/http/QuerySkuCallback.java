/*
 * Looks up products by barcode, with paging by index and pageCount, for the product voucher
 * fragment. Success sends the raw response under result with code 1. Failure sends code 2 with no
 * payload and, unlike most callbacks here, shows no toast.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.fragment.cash.ProductVoucherFragment;

final class QuerySkuCallback implements HttpCallback {

    final String barcode;
    final int index;
    final int pageCount;

    QuerySkuCallback(String barcode, int index, int pageCount) {
        this.barcode = barcode;
        this.index = index;
        this.pageCount = pageCount;
    }

    @Override
    public void onTry() {
        HttpAction.querySku(barcode, index, pageCount);
    }

    @Override
    public void onFailure(String status, String msg, String errorCode) {
        // The server's msg is not used on this path; the fragment gets only the code.
        MXActivityManagers.getCurrentManager().sendContextMessage(2, ProductVoucherFragment.class.getName());
    }

    @Override
    public void onSuccess(String status, String data, boolean needToast) {
        Bundle bundle = new Bundle();
        bundle.putString("result", data);
        MXActivityManagers.getCurrentManager().sendContextMessage(
                1,
                bundle,
                ProductVoucherFragment.class.getName()
        );
    }

}
