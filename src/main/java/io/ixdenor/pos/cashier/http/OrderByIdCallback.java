/*
 * Loads one order by id and hands the unparsed response to two detail screens. On success a Bundle
 * with the body under "result" goes to TradeDetailFragment as code 10 and to OrderDetailFragment
 * as code 5. Failure only shows the error toast.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.order.OrderDetailFragment;
import io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment;

final class OrderByIdCallback implements HttpCallback {

    private final long orderId;

    OrderByIdCallback(long orderId) {
        this.orderId = orderId;
    }

    @Override
    public void onTry() {
        HttpAction.queryOrderById(orderId);
    }

    @Override
    public void onFailure(String errno, String errmsg, String data) {
        ToastUtil.showToast(errmsg);
    }

    @Override
    public void onSuccess(String errno, String result, boolean isCache) {
        // AppointmentByIdCallback uses the same Bundle key with codes 11 and 6, so the code is
        // what tells an order result from an appointment result.
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        MXActivityManagers.getCurrentManager()
                .sendContextMessage(10, bundle,
                        TradeDetailFragment.class.getName());
        MXActivityManagers.getCurrentManager()
                .sendContextMessage(5, bundle,
                        OrderDetailFragment.class.getName());
    }
}
