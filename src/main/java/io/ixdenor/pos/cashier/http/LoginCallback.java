/*
 * Holds a username and password login. onTry sends the four stored values through
 * HttpAction.login. Success passes the raw response to HttpAction.doWithLoginSuccess with true.
 * Failure only shows the server's info text as a toast.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;

/**
 * 登录的回调对象
 */
final class LoginCallback implements HttpCallback {

    /**
     * The fields are final, so every onTry sends the same credentials.
     */
    final String username;
    final String password;
    final String shopId;
    final String appAppid;

    LoginCallback (String username, String password, String shopId, String appAppid) {
        this.username = username;
        this.password = password;
        this.shopId = shopId;
        this.appAppid = appAppid;
    }

    @Override
    public void onTry() {
        HttpAction.login(username, password, shopId, appAppid);
    }

    @Override
    public void onFailure(String code, String info, String result) {
        ToastUtil.showToast(info);
    }

    @Override
    public void onSuccess(String code, String result, boolean addToCache) {
        HttpAction.doWithLoginSuccess(result, true);
    }

}
