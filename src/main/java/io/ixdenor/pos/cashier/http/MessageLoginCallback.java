/*
 * Holds a login by SMS code. onTry sends the mobile number, code and app id through
 * HttpAction.messageLogin. Success takes the same doWithLoginSuccess path as the password login,
 * with true. Failure shows the info text as a toast.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;

/**
 * 短信验证码登陆的回调对象
 */
final class MessageLoginCallback implements HttpCallback {

    final String mobile;
    final String code;
    final String appAppid;

    MessageLoginCallback (String mobile, String code, String appAppid) {
        this.mobile = mobile;
        this.code = code;
        this.appAppid = appAppid;
    }

    @Override
    public void onTry() {
        HttpAction.messageLogin(mobile, code, appAppid);
    }

    @Override
    public void onFailure(String errCode, String info, String data) {
        ToastUtil.showToast(info);
    }

    @Override
    public void onSuccess(String code, String result, boolean addToCache) {
        HttpAction.doWithLoginSuccess(result, true);
    }

}
