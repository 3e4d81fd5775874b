/*
 * Queries one deposit's detail by orderProductId, which onTry passes to
 * HttpAction.queryDepositDetail again. Failures toast the server message. A success sends the raw
 * response under "result" to two fragments, each with its own code: 6 for SaveTakeManageFragment
 * and 5 for SearchSaveTakeFragment.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.member.saveAndTake.SaveTakeManageFragment;
import io.ixdenor.pos.cashier.fragment.member.saveAndTake.SearchSaveTakeFragment;

final class QueryDepositDetailCallback implements HttpCallback {
    final long orderProductId;
    QueryDepositDetailCallback(long orderProductId) {
        this.orderProductId = orderProductId;
    }

    @Override
    public void onTry() {
        HttpAction.queryDepositDetail(orderProductId);
    }

    @Override
    public void onFailure(String code, String msg, String errorData) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String code, String data, boolean isCache) {
        Bundle bundle = new Bundle();
        bundle.putString("result", data);
        // The same Bundle instance is handed to both receivers.
        MXActivityManagers.getCurrentManager().sendContextMessage(6, bundle, SaveTakeManageFragment.class.getName());
        MXActivityManagers.getCurrentManager().sendContextMessage(5, bundle, SearchSaveTakeFragment.class.getName());
    }
}
