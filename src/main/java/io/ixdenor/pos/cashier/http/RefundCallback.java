/*
 * Handles a refund request that takes the same arguments as cancel authorization and reports to
 * RefundFragment. onTry resends it unchanged. A success sends the raw response under refundResult
 * with code 1.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.trade.RefundFragment;

final class RefundCallback implements HttpCallback {

    final long tradeId;
    final String refundFee;
    final String fromType;
    final String payType;
    final String remark;
    final int cardCheck;

    RefundCallback(long tradeId, String refundFee, String fromType, String payType, String remark, int cardCheck) {
        this.tradeId = tradeId;
        this.refundFee = refundFee;
        this.fromType = fromType;
        this.payType = payType;
        this.remark = remark;
        this.cardCheck = cardCheck;
    }

    @Override
    public void onTry() {
        HttpAction.refund(tradeId, refundFee, fromType, payType, remark, cardCheck);
    }

    @Override
    public void onFailure(String conciseMessage, String message, String content) {
        // A failure that still carries a response body is passed on with code 2 under the same
        // refundResult key, so the refund screen gets the body instead of a toast. Only a failure
        // whose content is null or empty falls back to toasting the message.
        if (content != null && !content.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("refundResult", content);
            MXActivityManagers.getCurrentManager().sendContextMessage(2, bundle, RefundFragment.class.getName());
        } else {
            ToastUtil.showToast(message);
        }
    }

    @Override
    public void onSuccess(String timeMillis, String value, boolean localNetAvailable) {
        Bundle bundle = new Bundle();
        bundle.putString("refundResult", value);
        MXActivityManagers.getCurrentManager().sendContextMessage(1, bundle, RefundFragment.class.getName());
    }
}
