/*
 * Fetches one reservation's detail and sends the raw body under key "reserve" to two places. Code
 * 13 goes along the MainFragment to OrderFragment chain and code 4 goes to OrderDetailFragment,
 * both with the same Bundle. Failure shows the error as a toast.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.order.OrderDetailFragment;
import io.ixdenor.pos.cashier.fragment.order.OrderFragment;

final class ReserveDetailCallback implements HttpCallback {

    private final long id;

    ReserveDetailCallback(long id) {
        this.id = id;
    }

    @Override
    public void onTry() {
        HttpAction.getReserveDetail(id);
    }

    @Override
    public void onFailure(String errno, String errmsg, String data) {
        ToastUtil.showToast(errmsg);
    }

    @Override
    public void onSuccess(String errno, String result, boolean isCache) {
        Bundle bundle = new Bundle();
        // The order and appointment lookups use the key "result" instead, so receivers of this
        // message must read "reserve".
        bundle.putString("reserve", result);
        MXActivityManagers.getCurrentManager()
                .sendContextMessage(13, bundle,
                        MainFragment.class.getName(), OrderFragment.class.getName());
        MXActivityManagers.getCurrentManager()
                .sendContextMessage(4, bundle,
                        OrderDetailFragment.class.getName());
    }
}
