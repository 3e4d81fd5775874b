/*
 * Loads one member's details into the shared pool. onTry queries by the stored id. A response that
 * parses becomes "cur_member" in CashierPool, followed by message 10 with no target. A failure and
 * a body that does not parse both show the same "no member found" toast.
 */
package io.ixdenor.pos.cashier.http;

import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.MemberData;

/**
 * 查询会员详情
 */
final class QueryMemberDetailCallback implements HttpCallback {

    final long memberId;

    QueryMemberDetailCallback(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public void onTry() {
        HttpAction.queryMemberDetail(memberId);
    }

    @Override
    public void onFailure(String code, String info, String result) {
        // The server's info text is dropped, and this fixed text is shown for every failure.
        ToastUtil.showToast("查无会员");
    }

    @Override
    public void onSuccess(String code, String result, boolean addToCache) {
        MemberData memberInfo = MXObjectParsorImpl.parseObject(result, MemberData.class);
        if (memberInfo == null) {
            ToastUtil.showToast("查无会员");
        } else {
            CashierPool.put("cur_member", memberInfo);
            MXActivityManagers.getCurrentManager().sendContextMessage(10);
        }
    }

}
