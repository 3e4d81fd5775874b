/*
 * Sends edits to a member's profile and reports the outcome to MemberInfoFragment. The constructor
 * captures eight values, and onTry passes them in the same order to HttpAction.modifyMember.
 * Success sends message 1 with no data, and the response body is not read. Failure sends message 2
 * with the server's info text under "message".
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.fragment.member.MemberInfoFragment;

/**
 * 修改会员的回调对象
 */
final class ModifyMemberCallback implements HttpCallback {

    final String nickname;
    final long memberId;
    final String cellphone;
    final String birthday;
    final String remark;
    final String chipNumber;
    final String oldCardNumber;
    final String sex;

    /**
     * Most of these parameters are Strings. A change in order here or in the onTry call still
     * compiles, but it sends values in the wrong fields.
     */
    ModifyMemberCallback (String nickname, long memberId, String cellphone, String birthday,
                          String remark, String chipNumber, String oldCardNumber, String sex) {
        this.nickname = nickname;
        this.memberId = memberId;
        this.cellphone = cellphone;
        this.birthday = birthday;
        this.remark = remark;
        this.chipNumber = chipNumber;
        this.oldCardNumber = oldCardNumber;
        this.sex = sex;
    }

    @Override
    public void onTry() {
        HttpAction.modifyMember(nickname, memberId, cellphone, birthday, remark, chipNumber, oldCardNumber, sex);
    }

    @Override
    public void onFailure(String code, String info, String result) {
        Bundle data = new Bundle();
        data.putString("message", info);
        MXActivityManagers.getCurrentManager().sendContextMessage(2, data, MemberInfoFragment.class.getName());
    }

    @Override
    public void onSuccess(String code, String result, boolean addToCache) {
        MXActivityManagers.getCurrentManager().sendContextMessage(1, MemberInfoFragment.class.getName());
    }

}
