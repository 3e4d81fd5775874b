/*
 * Carries a cash desk and a bind code into HttpAction.bindCashDeck, and onTry repeats the call
 * with the same pair. On success it shows a fixed toast and makes the bound desk the only entry in
 * CashierPool's current code list. It then sends code 1 to SettingSwitchFragment.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.mine.SettingSwitchFragment;
import io.ixdenor.pos.cashier.model.CashDesk;

final class BindCashDeskCallback implements HttpCallback{
    final CashDesk data;
    final String bindCode;
    BindCashDeskCallback(CashDesk data, String bindCode) {
        this.data = data;
        this.bindCode = bindCode;
    }

    @Override
    public void onTry() {
        HttpAction.bindCashDeck(data,bindCode);
    }

    @Override
    public void onFailure(String code, String msg, String errorData) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String code, String data, boolean isCache) {
        ToastUtil.showToast("绑定成功");
        // When no cash desk result is loaded, the null check leaves the shared list untouched but
        // still notifies the fragment.
        if (CashierPool.cashDeskResult != null){
            CashierPool.cashDeskResult.getCurrentCodeInfo().clear();
            // this.data is the CashDesk field, not the response string parameter that shares its
            // name.
            CashierPool.cashDeskResult.getCurrentCodeInfo().add(this.data);
        }
        MXActivityManagers.getCurrentManager().sendContextMessage(1, SettingSwitchFragment.class.getName());
    }
}
