/*
 * Cancels delivery of one order on the server, then notifies the order screens. onTry sends the
 * request with the stored order id. onFailure shows the server's message as a toast. onSuccess
 * sends three context messages in turn: code 3 with the main, order and takeout fragment class
 * names, code 3 with the search fragment, and code 2 with the order detail fragment.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.order.OrderDetailFragment;
import io.ixdenor.pos.cashier.fragment.order.OrderFragment;
import io.ixdenor.pos.cashier.fragment.order.SearchOrderFragment;
import io.ixdenor.pos.cashier.fragment.order.TakeoutFragment;

final class CancelDeliverOrderCallback implements HttpCallback {

    /**
     * Set once in the constructor; onTry reads it every time it runs, so each attempt targets the
     * same order.
     */
    final long orderId;

    CancelDeliverOrderCallback(long orderId) {
        this.orderId = orderId;
    }

    @Override
    public void onTry() {
        HttpAction.cancelDeliverOrder(orderId);
    }

    @Override
    public void onFailure(String status, String msg, String errorCode) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String status, String data, boolean needToast) {
        MXActivityManagers.getCurrentManager().sendContextMessage(
                3,
                MainFragment.class.getName(),
                OrderFragment.class.getName(),
                TakeoutFragment.class.getName()
        );

        MXActivityManagers.getCurrentManager().sendContextMessage(
                3,
                SearchOrderFragment.class.getName()
        );

        // The detail fragment gets code 2 in its own call, not code 3 like the list screens above.
        MXActivityManagers.getCurrentManager().sendContextMessage(
                2,
                OrderDetailFragment.class.getName()
        );
    }
}
