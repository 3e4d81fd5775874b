/*
 * Reports a member's card as lost, sending the member id, a remark and pw. On success the response
 * is parsed as JSON, and its memberInfo field is converted to MemberData and stored in CashierPool
 * as cur_member. Then code 2 goes to the member more fragment. Failure toasts the server message.
 */
package io.ixdenor.pos.cashier.http;

import com.alibaba.fastjson.JSONObject;
import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.fragment.member.MemberMoreFragment;

final class LostCardCallback implements HttpCallback {

    final long memberId;
    final String remark;
    final String pw;

    LostCardCallback(long memberId, String remark, String pw) {
        this.memberId = memberId;
        this.remark = remark;
        this.pw = pw;
    }

    @Override
    public void onTry() {
        HttpAction.lostCard(memberId, remark, pw);
    }

    @Override
    public void onFailure(String status, String msg, String errorCode) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String status, String data, boolean needToast) {
        JSONObject json = JSONObject.parseObject(data);
        MemberData memberData = (MemberData) MXObjectParsorImpl.parseObject(json.getString("memberInfo"), MemberData.class);

        // If parsing yields no MemberData, the earlier cur_member entry stays in the pool, but the
        // code 2 message below is still sent.
        if (memberData != null) {
            CashierPool.put("cur_member", memberData);
        }

        MXActivityManagers.getCurrentManager().sendContextMessage(
                2,
                MemberMoreFragment.class.getName()
        );
    }

}
