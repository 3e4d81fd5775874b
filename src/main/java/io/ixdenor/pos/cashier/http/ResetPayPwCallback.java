/*
 * Resets a member's payment password, sending the new value and its confirmation as entered; this
 * class does not compare the two. Success calls HttpAction.sendMessage2Dialog with code 1 and the
 * reset password dialog, rather than messaging a fragment. Failure toasts the server message.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.dialog.ResetPwDialog;

final class ResetPayPwCallback implements HttpCallback {

    final long memberId;
    final String newPwd;
    final String confirmPwd;

    ResetPayPwCallback(long memberId, String newPwd, String confirmPwd) {
        this.memberId = memberId;
        this.newPwd = newPwd;
        this.confirmPwd = confirmPwd;
    }

    @Override
    public void onTry() {
        HttpAction.resetPayPw(memberId, newPwd, confirmPwd);
    }

    @Override
    public void onFailure(String status, String msg, String errorCode) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String status, String data, boolean needToast) {
        HttpAction.sendMessage2Dialog(1, ResetPwDialog.class.getName());
    }

}
