/*
 * Deletes one cloud speaker device by its id. onTry sends the request with the stored deviceId,
 * and onFailure toasts the server's message. onSuccess sends code 3 with the speaker add/modify
 * fragment's class name and no Bundle payload.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.mine.NewOrModifySpeakerFragment;

final class DeleteCloudSpeakerCallback implements HttpCallback {

    final long deviceId;

    DeleteCloudSpeakerCallback(long deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void onTry() {
        HttpAction.deleteCloudSpeaker(deviceId);
    }

    @Override
    public void onFailure(String status, String msg, String errorCode) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String status, String data, boolean needToast) {
        MXActivityManagers.getCurrentManager().sendContextMessage(3, NewOrModifySpeakerFragment.class.getName());
    }

}
