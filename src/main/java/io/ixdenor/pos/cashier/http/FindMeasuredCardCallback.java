/*
 * Looks up a measured card by its code, and onTry repeats the lookup with the stored code. A
 * failure toasts the server message. A success parses the response into a WaitForVerifyResult,
 * keeps it in the shared CashierPool, and then tells MainFragment and MemberFragment with code 1.
 */
package io.ixdenor.pos.cashier.http;

import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.member.MemberFragment;
import io.ixdenor.pos.cashier.model.WaitForVerifyResult;

final class FindMeasuredCardCallback implements HttpCallback {

    final String cardCode;

    FindMeasuredCardCallback(String cardCode) {
        this.cardCode = cardCode;
    }


    @Override
    public void onTry() {
        HttpAction.findMeasuredCard(cardCode);
    }

    @Override
    public void onFailure(String conciseMessage, String message, String content) {
        ToastUtil.showToast(message);
    }

    @Override
    public void onSuccess(String timeMillis, String value, boolean localNetAvailable) {
        // Stored before the message is sent, so receivers that read CashierPool see the new
        // result.
        CashierPool.waitForVerifyResult = MXObjectParsorImpl.parseObject(value, WaitForVerifyResult.class);
        MXActivityManagers.getCurrentManager().sendContextMessage(1, MainFragment.class.getName(), MemberFragment.class.getName());
    }
}
