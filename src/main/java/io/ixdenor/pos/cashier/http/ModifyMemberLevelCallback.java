/*
 * Changes a member's level and tells MemberInfoFragment the outcome. onTry sends the member id and
 * level id through HttpAction.modifyMemberLevel. Failure sends message 2 with the info text under
 * "message". Success sends message 3 with the level.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.fragment.member.MemberInfoFragment;

/**
 * 修改会员等级的回调对象
 */
final class ModifyMemberLevelCallback implements HttpCallback {

    final long memberId;
    final long levelId;

    ModifyMemberLevelCallback (long memberId, long levelId) {
        this.memberId = memberId;
        this.levelId = levelId;
    }

    @Override
    public void onTry() {
        HttpAction.modifyMemberLevel(memberId, levelId);
    }

    @Override
    public void onFailure(String code, String info, String result) {
        Bundle data = new Bundle();
        data.putString("message", info);
        MXActivityManagers.getCurrentManager().sendContextMessage(2, data, MemberInfoFragment.class.getName());
    }

    @Override
    public void onSuccess(String code, String result, boolean addToCache) {
        Bundle data = new Bundle();
        // The level sent back is the one requested here. The response body is not read.
        data.putLong("levelId", levelId);
        MXActivityManagers.getCurrentManager().sendContextMessage(3, data, MemberInfoFragment.class.getName());
    }

}
