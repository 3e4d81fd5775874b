/*
 * Captures the arguments of a cloud speaker add request so that onTry can pass them back to
 * HttpAction.addCloudSpeaker, and routes the outcome. A failure shows the server message as a
 * toast. A success sends message code 1 with no payload to the fragment identified by
 * NewOrModifySpeakerFragment's class name.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.mine.NewOrModifySpeakerFragment;
import io.ixdenor.pos.cashier.model.SoundParameter;

import java.util.ArrayList;

final class AddCloudSpeakerCallback implements HttpCallback{
    final String name;
    final int platformType;
    final int objectType;
    final String deviceNum;
    final SoundParameter params;
    final ArrayList paymentCode;

    AddCloudSpeakerCallback(String name, int platformType, int objectType, String deviceNum, SoundParameter params, ArrayList paymentCode) {
        this.name = name;
        this.platformType = platformType;
        this.objectType = objectType;
        this.deviceNum = deviceNum;
        this.params = params;
        this.paymentCode = paymentCode;
    }

    @Override
    public void onTry() {
        HttpAction.addCloudSpeaker(name,platformType,objectType,deviceNum,params,paymentCode);
    }

    @Override
    public void onFailure(String code, String msg, String errorData) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String code, String data, boolean isCache) {
        // The response body is ignored here; only the fact of success is signalled.
        MXActivityManagers.getCurrentManager().sendContextMessage(1, NewOrModifySpeakerFragment.class.getName());
    }
}
