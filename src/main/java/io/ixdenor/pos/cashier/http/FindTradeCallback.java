/*
 * Looks up a trade by paid code through HttpAction.findTradeByPaidCode, and onTry reuses the same
 * code and flag. The caller's isWaitDeal flag decides which screen gets the raw result: the
 * pending-trade list or the trade search page.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.cash.WaitDealTradeFragment;
import io.ixdenor.pos.cashier.fragment.trade.SearchTradeFragment;

final class FindTradeCallback implements HttpCallback{
    final String paidCode;
    final boolean isWaitDeal;

    FindTradeCallback(String paidCode, boolean isWaitDeal) {
        this.paidCode = paidCode;
        this.isWaitDeal = isWaitDeal;
    }

    @Override
    public void onTry() {
        HttpAction.findTradeByPaidCode(paidCode,isWaitDeal);
    }

    @Override
    public void onFailure(String code, String msg, String errorData) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String code, String data, boolean isCache) {
        Bundle bundle = new Bundle();
        bundle.putString("result", data);
        // The two receivers use different codes: true sends code 4 to WaitDealTradeFragment, false
        // sends code 5 to SearchTradeFragment.
        if (isWaitDeal){
            MXActivityManagers.getCurrentManager().sendContextMessage(4, bundle, WaitDealTradeFragment.class.getName());
        }else {
            MXActivityManagers.getCurrentManager().sendContextMessage(5, bundle, SearchTradeFragment.class.getName());
        }
    }
}
