/*
 * Wraps a deposit cancellation for the given id and sensitive value, which onTry passes back to
 * HttpAction.cancelDeposit. A failure toasts the server message.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.member.saveAndTake.SaveTakeManageFragment;
import io.ixdenor.pos.cashier.fragment.member.saveAndTake.SearchSaveTakeFragment;

final class CancelDepositCallback implements HttpCallback {
    final long id;
    final String sensitive;
    CancelDepositCallback(long id, String sensitive) {
        this.id = id;
        this.sensitive = sensitive;
    }

    @Override
    public void onTry() {
        HttpAction.cancelDeposit(id,sensitive);
    }

    @Override
    public void onFailure(String code, String msg, String errorData) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String code, String data, boolean isCache) {
        // A success ignores the response and sends the same code 4 to both the manage and the
        // search screens.
        MXActivityManagers.getCurrentManager().sendContextMessage(4, SaveTakeManageFragment.class.getName());
        MXActivityManagers.getCurrentManager().sendContextMessage(4, SearchSaveTakeFragment.class.getName());
    }
}
