/*
 * Handles the outcome of a cancel-authorization request. The constructor captures the request
 * arguments, and onTry sends the same request again through HttpAction. A failure shows the server
 * message as a toast. A success forwards the raw response to TradeDetailFragment with code 3.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment;

final class CancelAuthorizationCallback implements HttpCallback {

    final long tradeId;
    final String refundFee;
    final String fromType;
    final String payType;
    final String remark;
    final int cardCheck;

    CancelAuthorizationCallback(long tradeId, String refundFee, String fromType, String payType, String remark, int cardCheck) {
        this.tradeId = tradeId;
        this.refundFee = refundFee;
        this.fromType = fromType;
        this.payType = payType;
        this.remark = remark;
        this.cardCheck = cardCheck;
    }


    @Override
    public void onTry() {
        // Reuses exactly the captured fields, so a retry repeats the original cancellation instead
        // of building a new one.
        HttpAction.cancelAuthorization(tradeId, refundFee, fromType, payType, remark, cardCheck);
    }

    @Override
    public void onFailure(String conciseMessage, String message, String content) {
        ToastUtil.showToast(message);
    }

    @Override
    public void onSuccess(String timeMillis, String value, boolean localNetAvailable) {
        Bundle bundle = new Bundle();
        // The response body is passed under refundResult as the raw string; nothing is parsed
        // here.
        bundle.putString("refundResult", value);
        MXActivityManagers.getCurrentManager().sendContextMessage(3, bundle, TradeDetailFragment.class.getName());
    }
}
