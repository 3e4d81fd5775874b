/*
 * Marks one order as delivered on the server, with the delivery type and the express number and
 * name, then notifies the order screens. onTry passes all four stored fields unchanged to
 * HttpAction.deliverOrder. On failure the server message is toasted. On success the same three
 * messages as the delivery cancellation go out: code 3 to the main, order and takeout fragments,
 * code 3 to the search fragment, and code 2 to the order detail fragment.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.order.OrderDetailFragment;
import io.ixdenor.pos.cashier.fragment.order.OrderFragment;
import io.ixdenor.pos.cashier.fragment.order.SearchOrderFragment;
import io.ixdenor.pos.cashier.fragment.order.TakeoutFragment;

final class DeliverOrderCallback implements HttpCallback {

    final long orderId;
    /**
     * Passed to the request as given; this class does no range check and gives the value no
     * meaning.
     */
    final int deliverType;
    final String expressNo;
    final String expressName;

    DeliverOrderCallback(long orderId, int deliverType, String expressNo, String expressName) {
        this.orderId = orderId;
        this.deliverType = deliverType;
        this.expressNo = expressNo;
        this.expressName = expressName;
    }

    @Override
    public void onTry() {
        HttpAction.deliverOrder(orderId, deliverType, expressNo, expressName);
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

        MXActivityManagers.getCurrentManager().sendContextMessage(
                2,
                OrderDetailFragment.class.getName()
        );
    }
}
