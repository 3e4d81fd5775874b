/*
 * Unbinds a cash desk through HttpAction.unbindCashDeck, and onTry reuses the same desk and code.
 * On success it toasts a fixed message, empties CashierPool's current code list if that list is
 * loaded, and sends code 1 to SettingSwitchFragment. Failures toast the server message.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.mine.SettingSwitchFragment;
import io.ixdenor.pos.cashier.model.CashDesk;

final class UnbindCashDeskCallback implements HttpCallback{
    final CashDesk data;
    final String bindCode;
    UnbindCashDeskCallback(CashDesk data, String bindCode) {
        this.data = data;
        this.bindCode = bindCode;
    }

    @Override
    public void onTry() {
        HttpAction.unbindCashDeck(data,bindCode);
    }

    @Override
    public void onFailure(String code, String msg, String errorData) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String code, String data, boolean isCache) {
        ToastUtil.showToast("已切换为员工模式");
        if (CashierPool.cashDeskResult != null){
            // Clearing the whole list leaves no bound desk, whichever desk was passed in.
            CashierPool.cashDeskResult.getCurrentCodeInfo().clear();
        }
        MXActivityManagers.getCurrentManager().sendContextMessage(1, SettingSwitchFragment.class.getName());
    }
}
