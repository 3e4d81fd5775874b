/*
 * Requests the cloud speaker data with no arguments, so onTry needs no captured state. Unlike most
 * callbacks here, it shows no toast on failure; instead SettingSwitchFragment gets code 5 without
 * payload. A success sends code 6 with the raw response under "result".
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.fragment.mine.SettingSwitchFragment;

final class GetCouldSpeakerCallback implements HttpCallback{

    @Override
    public void onTry() {
        HttpAction.getCouldSpeaker();
    }

    @Override
    public void onFailure(String code, String msg, String errorData) {
        MXActivityManagers.getCurrentManager().sendContextMessage(5, SettingSwitchFragment.class.getName());
    }

    @Override
    public void onSuccess(String code, String data, boolean isCache) {
        Bundle bundle = new Bundle();
        bundle.putString("result",data);
        MXActivityManagers.getCurrentManager().sendContextMessage(6,bundle,SettingSwitchFragment.class.getName());
    }
}
