/*
 * Relays the result of a payment status query for one trade to the screens that show it. The trade
 * id, pay type and raw response are packed into one Bundle. isOnlyCheck chooses who receives it: a
 * plain check notifies the face trade, main, trade list and trade detail fragments, while any
 * other query goes only to PayResultFragment. A failure sends nothing and shows nothing, so no
 * screen hears about it.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.cash.PayResultFragment;
import io.ixdenor.pos.cashier.fragment.facepos.FaceTradeFragment;
import io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment;
import io.ixdenor.pos.cashier.fragment.trade.TradeFragment;

final class CheckPayStatusCallback implements HttpCallback {

    final long tradeId;
    final String payType;
    final boolean isOnlyCheck;

    CheckPayStatusCallback(long tradeId, String payType, boolean isOnlyCheck) {
        this.tradeId = tradeId;
        this.payType = payType;
        this.isOnlyCheck = isOnlyCheck;
    }


    @Override
    public void onTry() {
        HttpAction.checkPayStatus(tradeId, payType, isOnlyCheck);
    }

    @Override
    public void onFailure(String conciseMessage, String message, String content) {
    }

    @Override
    public void onSuccess(String timeMillis, String value, boolean localNetAvailable) {
        Bundle bundle = new Bundle();
        bundle.putLong("tradeId", tradeId);
        bundle.putString("payType", payType);
        bundle.putString("check_pay_result_data", value);
        if (isOnlyCheck) {
            MXActivityManagers.getCurrentManager().sendContextMessage(4, bundle, FaceTradeFragment.class.getName());
            // This one call addresses two fragments by class name with the same code 5 and the
            // same bundle.
            MXActivityManagers.getCurrentManager().sendContextMessage(5, bundle, MainFragment.class.getName(), TradeFragment.class.getName());
            MXActivityManagers.getCurrentManager().sendContextMessage(7, bundle, TradeDetailFragment.class.getName());
        } else {
            MXActivityManagers.getCurrentManager().sendContextMessage(1, bundle, PayResultFragment.class.getName());
        }
    }
}
