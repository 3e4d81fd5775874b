/*
 * Gifts coupons and times cards to a member. onTry sends the member with the two chosen lists, and
 * a failure toasts the server message. A success shows a fixed confirmation toast and sends code
 * 19 to MemberDetailFragment.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.fragment.member.MemberDetailFragment;

import java.util.ArrayList;

final class GiftCardCallback implements HttpCallback {

    final MemberData member;
    /**
     * These raw ArrayList fields are only handed on to HttpAction.giftCard; this class never
     * inspects their elements.
     */
    final ArrayList selectCoupons;
    final ArrayList timesCard;

    GiftCardCallback(MemberData member, ArrayList selectCoupons, ArrayList timesCard) {
        this.member = member;
        this.selectCoupons = selectCoupons;
        this.timesCard = timesCard;
    }

    @Override
    public void onTry() {
        HttpAction.giftCard(member, selectCoupons, timesCard);
    }

    @Override
    public void onFailure(String conciseMessage, String message, String content) {
        ToastUtil.showToast(message);
    }

    @Override
    public void onSuccess(String timeMillis, String value, boolean localNetAvailable) {
        ToastUtil.showToast("赠送成功");
        MXActivityManagers.getCurrentManager().sendContextMessage(19, MemberDetailFragment.class.getName());
    }
}
