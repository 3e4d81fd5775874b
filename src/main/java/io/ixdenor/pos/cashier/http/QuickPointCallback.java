/*
 * Sends a quick point request and passes the outcome to the main and cash fragments. Success puts
 * the raw response under result and the requested point under point into one Bundle, sent with
 * code 6. Failure toasts the server message.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.cash.CashFragment;

final class QuickPointCallback implements HttpCallback {

    final String point;

    QuickPointCallback(String point) {
        this.point = point;
    }

    @Override
    public void onTry() {
        HttpAction.quickPoint(point);
    }

    @Override
    public void onFailure(String status, String msg, String errorCode) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String status, String data, boolean needToast) {
        Bundle bundle = new Bundle();
        bundle.putString("result", data);
        // Joining with an empty string turns a null point into the text "null", so the key is
        // always set.
        bundle.putString("point", point + "");
        MXActivityManagers.getCurrentManager().sendContextMessage(
                6,
                bundle,
                MainFragment.class.getName(),
                CashFragment.class.getName()
        );
    }

}
