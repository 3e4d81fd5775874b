/*
 * Modifies one of a member's times cards, identified by member id and record id, with a new times
 * value and a remark. On success the response is parsed into a ModifyMemberResult. The updated
 * member replaces the cur_member entry in CashierPool, and then MemberDetailFragment receives code
 * 15. A failure only toasts.
 */
package io.ixdenor.pos.cashier.http;

import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.member.MemberDetailFragment;
import io.ixdenor.pos.cashier.model.ModifyMemberResult;

final class ModifyTimesCardCallback implements HttpCallback {

    final long memberId;
    final long recordId;
    final String times;
    final String remark;

    ModifyTimesCardCallback(long memberId, long recordId, String times, String remark) {
        this.memberId = memberId;
        this.recordId = recordId;
        this.times = times;
        this.remark = remark;
    }


    @Override
    public void onTry() {
        HttpAction.modifyTimesCard(memberId, recordId, times, remark);
    }

    @Override
    public void onFailure(String conciseMessage, String message, String content) {
        ToastUtil.showToast(message);
    }

    @Override
    public void onSuccess(String timeMillis, String value, boolean localNetAvailable) {
        ModifyMemberResult result = MXObjectParsorImpl.parseObject(value, ModifyMemberResult.class);
        // When the response has no member info, the old cur_member stays in the pool, but code 15
        // is still sent.
        if (result.getMemberInfo() != null) {
            CashierPool.put("cur_member", result.getMemberInfo());
        }
        MXActivityManagers.getCurrentManager().sendContextMessage(15, MemberDetailFragment.class.getName());
    }
}
