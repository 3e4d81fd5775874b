/*
 * Pages through giftable measured cards for the member detail screen, keeping the accumulated list
 * in CashierPool.giftMeasuredCardResult. Page 1 replaces the pooled result, and later pages merge
 * into it as traced below. Either way MemberDetailFragment is then sent code 20.
 */
package io.ixdenor.pos.cashier.http;

import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.member.MemberDetailFragment;
import io.ixdenor.pos.cashier.model.GiftMeasuredCardResult;

final class QueryGiftMeasuredCardCallback implements HttpCallback {

    final int index;
    final int pageCount;

    QueryGiftMeasuredCardCallback(int index, int pageCount) {
        this.index = index;
        this.pageCount = pageCount;
    }


    @Override
    public void onTry() {
        HttpAction.queryGiftMeasuredCard(index, pageCount);
    }

    @Override
    public void onFailure(String conciseMessage, String message, String content) {
        ToastUtil.showToast(message);
    }

    @Override
    public void onSuccess(String timeMillis, String value, boolean localNetAvailable) {
        // Index 1 marks the first page, so a fresh query discards any pages loaded before.
        if (index == 1) {
            CashierPool.giftMeasuredCardResult = MXObjectParsorImpl.parseObject(value, GiftMeasuredCardResult.class);
        } else {
            // later page: keep the new page apart and append it to the pages already loaded
            GiftMeasuredCardResult result = MXObjectParsorImpl.parseObject(value, GiftMeasuredCardResult.class);
            // Example: with 10 cards already pooled and a new page of 5, moreCardList gains those
            // 5. cardList becomes the 10 old cards followed by the 5 new ones, 15 in order.
            result.getMoreCardList().addAll(result.getCardList());
            result.getCardList().addAll(0, CashierPool.giftMeasuredCardResult.getCardList());
            CashierPool.giftMeasuredCardResult = result;
        }
        MXActivityManagers.getCurrentManager().sendContextMessage(20, MemberDetailFragment.class.getName());
    }
}
