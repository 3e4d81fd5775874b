/*
 * Requests a pre-payment and hands the server's answer to a screen chosen by the posType in
 * PayData. Success bundles the raw response under "data" and the PayData, turned into JSON, under
 * "payData". Failure shows a toast with the info text.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.cash.CashFragment;
import io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment;

/**
 * 预支付的回调对象
 */
final class UnionPrePayCallback implements HttpCallback {

    final PayData payData;

    UnionPrePayCallback(PayData payData) {
        this.payData = payData;
    }

    @Override
    public void onTry() {
        HttpAction.unionPrePay(payData);
    }

    @Override
    public void onFailure(String code, String info, String result) {
        ToastUtil.showToast("预备支付失败:" + info);
    }

    @Override
    public void onSuccess(String code, String result, boolean addToCache) {
        Bundle data = new Bundle();
        data.putString("data", result);
        data.putString("payData", JSON.toJSONString(payData));
        // posType 4 adds the posType and auth code and sends message 9 to TradeDetailFragment
        // through the static MXActivityManagers call. posType 0 and 2 send message 1 to
        // CashFragment under MainFragment. Any other value sends nothing.
        switch (payData.getPosType()) {
            case 4:
                data.putInt("posType", payData.getPosType());
                data.putString("authCode", payData.getUnionAuthCode());
                MXActivityManagers.sendContextMessage(9, data, TradeDetailFragment.class.getName());
                break;
            case 0:
            case 2:
                MXActivityManagers.getCurrentManager().sendContextMessage(1, data, MainFragment.class.getName(), CashFragment.class.getName());
                break;
        }
    }

}
