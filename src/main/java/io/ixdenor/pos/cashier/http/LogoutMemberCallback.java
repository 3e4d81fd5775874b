/*
 * Sends a member logout request carrying the member id, a remark and a password, and a retry
 * through onTry resends all three unchanged. A failure toasts the server message. A success
 * notifies MemberMoreFragment with code 1 and no payload, leaving the response body unused.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.member.MemberMoreFragment;

final class LogoutMemberCallback implements HttpCallback {

    final long memberId;
    final String remark;
    final String password;

    LogoutMemberCallback(long memberId, String remark, String password) {
        this.memberId = memberId;
        this.remark = remark;
        this.password = password;
    }

    @Override
    public void onTry() {
        HttpAction.logoutMember(memberId, remark, password);
    }

    @Override
    public void onFailure(String conciseMessage, String message, String content) {
        ToastUtil.showToast(message);
    }

    @Override
    public void onSuccess(String timeMillis, String value, boolean localNetAvailable) {
        MXActivityManagers.getCurrentManager().sendContextMessage(1, MemberMoreFragment.class.getName());
    }
}
