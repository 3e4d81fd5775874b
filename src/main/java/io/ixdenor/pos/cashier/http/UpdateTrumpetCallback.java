/*
 * Saves the vol string for the given id through HttpAction.updateTrumpet, and onTry repeats the
 * call with the same id and value. Failures toast the server message. A success shows a fixed
 * toast and then sends code 1 with no payload to SettingChildFragment.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.mine.SettingChildFragment;

final class UpdateTrumpetCallback implements HttpCallback{
    final long id;
    final String vol;

    UpdateTrumpetCallback(long id, String vol) {
        this.id = id;
        this.vol = vol;
    }

    @Override
    public void onTry() {
        HttpAction.updateTrumpet(id,vol);
    }

    @Override
    public void onFailure(String code, String msg, String errorData) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String code, String data, boolean isCache) {
        ToastUtil.showToast("保存成功！");
        MXActivityManagers.getCurrentManager().sendContextMessage(1, SettingChildFragment.class.getName());
    }
}
