/*
 * Adjusts a member's points and refreshes the shared current member. onTry sends the five captured
 * values through HttpAction.modifyMemberPoint. On success the body is parsed as a
 * ModifyMemberResult. If it carries member info, that object replaces "cur_member" in CashierPool
 * before message 3 goes to MemberDetailFragment. Failure sends message 4 with no error text.
 */
package io.ixdenor.pos.cashier.http;

import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.fragment.member.MemberDetailFragment;
import io.ixdenor.pos.cashier.model.ModifyMemberResult;

/**
 * 修改会员积分的回调对象
 */
final class ModifyMemberPointCallback implements HttpCallback {

    final long memberId;
    final String shopName;
    final String username;
    final String point;
    final String remark;

    ModifyMemberPointCallback (long memberId, String shopName, String username, String point, String remark) {
        this.memberId = memberId;
        this.shopName = shopName;
        this.username = username;
        this.point = point;
        this.remark = remark;
    }

    @Override
    public void onTry() {
        HttpAction.modifyMemberPoint(memberId, shopName, username, point, remark);
    }

    @Override
    public void onFailure(String code, String info, String result) {
        MXActivityManagers.getCurrentManager().sendContextMessage(4, MemberDetailFragment.class.getName());
    }

    @Override
    public void onSuccess(String code, String result, boolean addToCache) {
        final ModifyMemberResult modifyMemberResult = MXObjectParsorImpl.parseObject(result, ModifyMemberResult.class);
        //返回了会员信息时更新当前会员
        if (modifyMemberResult.getMemberInfo() != null) {
            CashierPool.put("cur_member", modifyMemberResult.getMemberInfo());
        }
        // This message is sent whether or not member info came back. Without it, CashierPool still
        // holds the member it had before.
        MXActivityManagers.getCurrentManager().sendContextMessage(3, MemberDetailFragment.class.getName());
    }

}
