/*
 * Refunds an order and then starts a follow-up update. onTry sends the trade and order ids, refund
 * item list, remark, refund type, fee and rebates. On success a fixed refund-success toast is
 * shown, then HttpAction.updateOrderAfterOperated gets the order id and the response under
 * refundResult. On failure code 102 is sent with no class names, before the server message is
 * toasted.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;

import java.util.ArrayList;

final class RefundOrderCallback implements HttpCallback {

    final long tradeId;
    final long orderId;
    final ArrayList refundData;
    final String remark;
    final String smRefundType;
    final String refundFee;
    final String refundRebates;

    RefundOrderCallback(long tradeId, long orderId, ArrayList refundData, String remark, String smRefundType, String refundFee, String refundRebates) {
        this.tradeId = tradeId;
        this.orderId = orderId;
        this.refundData = refundData;
        this.remark = remark;
        this.smRefundType = smRefundType;
        this.refundFee = refundFee;
        this.refundRebates = refundRebates;
    }

    @Override
    public void onTry() {
        HttpAction.refundOrder(tradeId, orderId, refundData, remark, smRefundType, refundFee, refundRebates);
    }

    @Override
    public void onFailure(String status, String msg, String errorCode) {
        MXActivityManagers.getCurrentManager().sendContextMessage(102);
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String status, String data, boolean needToast) {
        ToastUtil.showToast("退款成功");

        Bundle b = new Bundle();
        b.putString("refundResult", data);
        HttpAction.updateOrderAfterOperated(orderId, b);
    }

    /**
     * Overridden with an empty body, so this hook does nothing for the refund request.
     */
    @Override
    public void onCloseProgressDialog() {

    }
}
