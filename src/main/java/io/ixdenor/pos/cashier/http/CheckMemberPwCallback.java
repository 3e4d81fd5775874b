/*
 * Checks a member's password: onTry sends the stored password and member id through
 * HttpAction.checkMemberPw. Success sends message 1 to CheckPwDialog. Failure sends message 2 with
 * the server's info text.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import io.ixdenor.pos.cashier.dialog.CheckPwDialog;

/**
 * 检查会员密码的回调对象
 */
final class CheckMemberPwCallback implements HttpCallback {

    final String pwd;
    final long memberId;

    CheckMemberPwCallback (String pwd, long memberId) {
        this.pwd = pwd;
        this.memberId = memberId;
    }

    @Override
    public void onTry() {
        HttpAction.checkMemberPw(pwd, memberId);
    }

    @Override
    public void onFailure(String code, String info, String result) {
        // The failure text goes under the key "msg", and the dialog reads it by that name.
        Bundle data = new Bundle();
        data.putString("msg", info);
        HttpAction.sendMessage2Dialog(2, data, CheckPwDialog.class.getName());
    }

    @Override
    public void onSuccess(String code, String result, boolean addToCache) {
        HttpAction.sendMessage2Dialog(1, CheckPwDialog.class.getName());
    }

}
