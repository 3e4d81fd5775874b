/*
 * Updates an existing cloud speaker device. Its name, platform and object types, device number,
 * sound parameters and payment code list are captured at construction, and onTry passes them on
 * unchanged. Success sends code 2 to the speaker add/modify fragment, while deleting a speaker
 * sends code 3 to that same fragment. Failure toasts the server message.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.mine.NewOrModifySpeakerFragment;
import io.ixdenor.pos.cashier.model.SoundParameter;

import java.util.ArrayList;

final class ModifyCloudSpeakerCallback implements HttpCallback {

    final long deviceId;
    final String name;
    final int platformType;
    final int objectType;
    final String deviceNum;
    final SoundParameter params;
    /**
     * Raw ArrayList with no element type fixed here; it is passed to the request as given.
     */
    final ArrayList paymentCode;

    ModifyCloudSpeakerCallback(long deviceId, String name, int platformType, int objectType, String deviceNum, SoundParameter params, ArrayList paymentCode) {
        this.deviceId = deviceId;
        this.name = name;
        this.platformType = platformType;
        this.objectType = objectType;
        this.deviceNum = deviceNum;
        this.params = params;
        this.paymentCode = paymentCode;
    }

    @Override
    public void onTry() {
        HttpAction.modifyCloudSpeaker(deviceId, name, platformType, objectType, deviceNum, params, paymentCode);
    }

    @Override
    public void onFailure(String status, String msg, String errorCode) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String status, String data, boolean needToast) {
        MXActivityManagers.getCurrentManager().sendContextMessage(2, NewOrModifySpeakerFragment.class.getName());
    }
}
