/*
 * Fetches delivery data and sends the raw response in a Bundle under the key result with code 15.
 * Unlike the other fetch callbacks here, it names no fragment class. Failure just toasts the
 * server message.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;

final class GetDeliveryCallback implements HttpCallback {

    @Override
    public void onTry() {
        HttpAction.getDelivery();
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
                15,
                bundle
        );
    }
}
