/*
 * Reloads a deposit's detail by orderProductId through HttpAction.updateDepositDetail, the same
 * method CancelTakeCallback calls after a successful cancel; onTry repeats it with the same id.
 * Failures toast the server message. A success sends the raw response under "result" to
 * DepositDetailFragment with code 2.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.member.saveAndTake.DepositDetailFragment;

final class UpdateDepositDetailCallback implements HttpCallback {
    final long orderProductId;

    UpdateDepositDetailCallback(long orderProductId) {
        this.orderProductId = orderProductId;
    }

    @Override
    public void onTry() {
        HttpAction.updateDepositDetail(orderProductId);
    }

    @Override
    public void onFailure(String code, String msg, String errorData) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String code, String data, boolean isCache) {
        Bundle bundle = new Bundle();
        bundle.putString("result", data);
        MXActivityManagers.getCurrentManager().sendContextMessage(2, bundle, DepositDetailFragment.class.getName());
    }
}
