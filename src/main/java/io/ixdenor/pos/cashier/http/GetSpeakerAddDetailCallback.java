/*
 * Requests the speaker add details with no arguments, so onTry needs no captured state. Failures
 * toast the server message. A success forwards the raw response under "result" to
 * SettingSwitchFragment with code 7, next to the codes 5, 6 and 8 that the other speaker callbacks
 * send there.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.mine.SettingSwitchFragment;

final class GetSpeakerAddDetailCallback implements HttpCallback{

    @Override
    public void onTry() {
        HttpAction.getSpeakerAddDetail();
    }

    @Override
    public void onFailure(String code, String msg, String errorData) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String code, String data, boolean isCache) {
        Bundle bundle = new Bundle();
        bundle.putString("result",data);
        MXActivityManagers.getCurrentManager().sendContextMessage(7,bundle,SettingSwitchFragment.class.getName());
    }
}
