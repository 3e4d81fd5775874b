/*
 * Fetches the data for the add-product page and passes the raw response to the product management
 * fragment. The request takes no parameters, so the callback holds no state. Success puts data
 * under the key result in a Bundle and sends it with code 7; failure toasts the server message.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.mine.ProductManageFragment;

final class GetAddProductPageCallback implements HttpCallback {

    @Override
    public void onTry() {
        HttpAction.getAddProductPage();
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
                7,
                bundle,
                ProductManageFragment.class.getName()
        );
    }

}
