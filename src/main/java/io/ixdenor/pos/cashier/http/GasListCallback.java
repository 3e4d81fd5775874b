/*
 * Fetches the gas list and passes it to the cash screen. onTry calls HttpAction.getGas. On success
 * the response is parsed as JSON, and the "gasListV2" entry goes to CashFragment under
 * MainFragment as message 7. On failure the info text is shown as a toast and message 8 goes to
 * the same pair.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.cash.CashFragment;

/**
 * 获取加油列表的回调对象
 */
final class GasListCallback implements HttpCallback {

    @Override
    public void onTry() {
        HttpAction.getGas();
    }

    @Override
    public void onFailure(String code, String info, String result) {
        ToastUtil.showToast(info);
        MXActivityManagers.getCurrentManager().sendContextMessage(8, MainFragment.class.getName(), CashFragment.class.getName());
    }

    @Override
    public void onSuccess(String code, String result, boolean addToCache) {
        Bundle data = new Bundle();
        JSONObject json = JSONObject.parseObject(result);
        // When the response has no "gasListV2" entry, nothing is sent and the cash screen gets no
        // message 7.
        if (json.get("gasListV2") != null){
            // getString turns the entry back into text, so the receiver gets the list as a JSON
            // string, not as a parsed array.
            data.putString("gasList",json.getString("gasListV2"));
            MXActivityManagers.getCurrentManager().sendContextMessage(7, data, MainFragment.class.getName(), CashFragment.class.getName());
        }
    }

}
