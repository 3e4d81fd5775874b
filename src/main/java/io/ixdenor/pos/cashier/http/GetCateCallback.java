/*
 * Loads the category list and passes the raw response string, under the Bundle key result, to the
 * category management fragment with code 1. The callback holds no state, and a failure only shows
 * the server's message as a toast.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.mine.CateManageFragment;

final class GetCateCallback implements HttpCallback {

    @Override
    public void onTry() {
        HttpAction.getCate();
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
                1,
                bundle,
                CateManageFragment.class.getName()
        );
    }

}
