/*
 * Fetches one cloud speaker's details by id through HttpAction.getCloudSpeakerInfo, which onTry
 * repeats with the same id. Failures toast the server message. On success the raw response is
 * bundled under "result" and sent with code 8 to SettingSwitchFragment.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.mine.SettingSwitchFragment;

final class GetCloudSpeakerInfoCallback implements HttpCallback{
    final long id;
    GetCloudSpeakerInfoCallback(long id) {
        this.id = id;
    }

    @Override
    public void onTry() {
        HttpAction.getCloudSpeakerInfo(id);
    }

    @Override
    public void onFailure(String code, String msg, String errorData) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String code, String data, boolean isCache) {
        Bundle bundle = new Bundle();
        bundle.putString("result",data);
        MXActivityManagers.getCurrentManager().sendContextMessage(8,bundle,SettingSwitchFragment.class.getName());
    }
}
