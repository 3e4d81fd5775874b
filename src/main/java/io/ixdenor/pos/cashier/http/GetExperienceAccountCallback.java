/*
 * Fetches a trial account for the login screen. The response is parsed into
 * CashierPool.experienceAccountResult, and then LoginFragment is sent code 1. A failure shows a
 * fixed toast instead of the server message. onTry takes no arguments, so a retry repeats the same
 * request.
 */
package io.ixdenor.pos.cashier.http;

import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.login.LoginFragment;
import io.ixdenor.pos.cashier.model.ExperienceAccountResult;

final class GetExperienceAccountCallback implements HttpCallback {

    @Override
    public void onTry() {
        HttpAction.getExperienceAccount();
    }

    @Override
    public void onFailure(String conciseMessage, String message, String content) {
        ToastUtil.showToast("体验账号获取失败");
    }

    @Override
    public void onSuccess(String timeMillis, String value, boolean localNetAvailable) {
        CashierPool.experienceAccountResult = MXObjectParsorImpl.parseObject(value, ExperienceAccountResult.class);
        MXActivityManagers.getCurrentManager().sendContextMessage(1, LoginFragment.class.getName());
    }
}
