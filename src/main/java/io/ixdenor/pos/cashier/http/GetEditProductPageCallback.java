/*
 * Fetches the edit-page data for the one product identified by spuId and sends it to the product
 * management fragment. The response string goes into a Bundle under result with code 8, while the
 * add-product page response uses code 7 for the same fragment. Failure toasts the server message.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.mine.ProductManageFragment;

final class GetEditProductPageCallback implements HttpCallback {

    final long spuId;

    GetEditProductPageCallback(long spuId) {
        this.spuId = spuId;
    }

    @Override
    public void onTry() {
        HttpAction.getEditProductPage(spuId);
    }

    @Override
    public void onFailure(String status, String msg, String errorCode) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String status, String data, boolean needToast) {
        Bundle bundle = new Bundle();
        bundle.putString("result", data);
        MXActivityManagers.getCurrentManager().sendContextMessage(
                8,
                bundle,
                ProductManageFragment.class.getName()
        );
    }

}
