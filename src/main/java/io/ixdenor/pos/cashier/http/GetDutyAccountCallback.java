/*
 * Loads settlement data for the hand-over screen. The parsed SettleResult is cached in
 * CashierPool, and HandOverFragment gets code 1 on success or code 2 on failure. It sends through
 * the static MXActivityManagers.sendContextMessage rather than through the current manager.
 */
package io.ixdenor.pos.cashier.http;

import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.mine.HandOverFragment;
import io.ixdenor.pos.cashier.model.SettleResult;

final class GetDutyAccountCallback implements HttpCallback {

    final long codeId;

    GetDutyAccountCallback(long codeId) {
        this.codeId = codeId;
    }

    @Override
    public void onTry() {
        HttpAction.getDutyAccount(codeId);
    }

    @Override
    public void onFailure(String conciseMessage, String message, String content) {
        // An empty server message is replaced with a fixed text, so the toast is not blank.
        ToastUtil.showToast(message.isEmpty() ? "获取结算数据失败！" : message);
        MXActivityManagers.sendContextMessage(2, HandOverFragment.class.getName());
    }

    @Override
    public void onSuccess(String timeMillis, String value, boolean localNetAvailable) {

        SettleResult result = MXObjectParsorImpl.parseObject(value, SettleResult.class);
        // A null parse leaves the previous settleResult in place, yet code 1 is still sent.
        if (result != null) {
            CashierPool.settleResult = result;
        }
        MXActivityManagers.sendContextMessage(1, HandOverFragment.class.getName());
    }
}
