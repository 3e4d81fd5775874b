/*
 * Fetches one appointment by order id and broadcasts the raw response string. On success a Bundle
 * holding the unparsed body under key "result" goes to TradeDetailFragment with code 11 and to
 * OrderDetailFragment with code 6. Failure only shows the error toast.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.order.OrderDetailFragment;
import io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment;

final class AppointmentByIdCallback implements HttpCallback {

    private final long orderId;

    AppointmentByIdCallback(long orderId) {
        this.orderId = orderId;
    }

    @Override
    public void onTry() {
        HttpAction.queryAppointmentById(orderId);
    }

    @Override
    public void onFailure(String errno, String errmsg, String data) {
        ToastUtil.showToast(errmsg);
    }

    @Override
    public void onSuccess(String errno, String result, boolean isCache) {
        // One Bundle object is passed in both messages, so both fragments receive the same
        // instance.
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        MXActivityManagers.getCurrentManager()
                .sendContextMessage(11, bundle,
                        TradeDetailFragment.class.getName());
        MXActivityManagers.getCurrentManager()
                .sendContextMessage(6, bundle,
                        OrderDetailFragment.class.getName());
    }
}
