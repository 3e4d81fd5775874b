/*
 * Submits the off-duty request for one stat record, and onTry resends it with the same
 * statRecordId. A failure toasts the server message. A success sends code 3 to HandOverFragment,
 * the screen that also gets codes 1 and 2 from GetDutyAccountCallback.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.mine.HandOverFragment;

final class OffDutyCallback implements HttpCallback {

    final long statRecordId;

    OffDutyCallback(long statRecordId) {
        this.statRecordId = statRecordId;
    }

    @Override
    public void onTry() {
        HttpAction.offDuty(statRecordId);
    }

    @Override
    public void onFailure(String conciseMessage, String message, String content) {
        ToastUtil.showToast(message);
    }

    @Override
    public void onSuccess(String timeMillis, String value, boolean localNetAvailable) {
        MXActivityManagers.getCurrentManager().sendContextMessage(3, HandOverFragment.class.getName());
    }
}
