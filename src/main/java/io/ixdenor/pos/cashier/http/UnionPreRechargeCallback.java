/*
 * Requests a pre-recharge for the given PayData. onTry sends it through
 * HttpAction.unionPreRecharge. Success passes the raw response to DepositFragment as message 3
 * under "result". Failure shows a fixed retry toast without the server's info text.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.fragment.member.DepositFragment;

/**
 * 银联预充值的回调对象
 */
final class UnionPreRechargeCallback implements HttpCallback {

    final PayData payData;

    UnionPreRechargeCallback(PayData payData) {
        this.payData = payData;
    }

    @Override
    public void onTry() {
        HttpAction.unionPreRecharge(payData);
    }

    @Override
    public void onFailure(String code, String info, String result) {
        ToastUtil.showToast("预备支付失败，请重试");
    }

    @Override
    public void onSuccess(String code, String result, boolean addToCache) {
        Bundle data = new Bundle();
        data.putString("result", result);
        MXActivityManagers.getCurrentManager().sendContextMessage(3, data, DepositFragment.class.getName());
    }

}
