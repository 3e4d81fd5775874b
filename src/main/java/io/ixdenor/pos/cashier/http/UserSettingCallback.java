/*
 * Saves a changed UserSetting to the server and tells both SettingSwitchFragment and
 * ChooseBroadcastTypeFragment the outcome: code 1 on success and 2 on failure. The local copy in
 * CashierPool.loginResult changes only after the server accepts the change, so a failure leaves
 * the old setting in place. The response body is ignored.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.fragment.facepos.ChooseBroadcastTypeFragment;
import io.ixdenor.pos.cashier.fragment.mine.SettingSwitchFragment;
import io.ixdenor.pos.cashier.model.UserSetting;

final class UserSettingCallback implements HttpCallback {

    private final UserSetting userSetting;

    UserSettingCallback(UserSetting userSetting) {
        this.userSetting = userSetting;
    }

    @Override
    public void onTry() {
        HttpAction.updateUserSetting(userSetting);
    }

    @Override
    public void onFailure(String errno, String errmsg, String data) {
        MXActivityManagers.getCurrentManager()
                .sendContextMessage(2, SettingSwitchFragment.class.getName());
        MXActivityManagers.getCurrentManager()
                .sendContextMessage(2, ChooseBroadcastTypeFragment.class.getName());
    }

    @Override
    public void onSuccess(String errno, String result, boolean isCache) {
        // Stores the object that was sent, with nothing parsed from result;
        // CashierPool.loginResult must already be set.
        CashierPool.loginResult.setUserSetting(userSetting);
        MXActivityManagers.getCurrentManager()
                .sendContextMessage(1, SettingSwitchFragment.class.getName());
        MXActivityManagers.getCurrentManager()
                .sendContextMessage(1, ChooseBroadcastTypeFragment.class.getName());
    }
}
