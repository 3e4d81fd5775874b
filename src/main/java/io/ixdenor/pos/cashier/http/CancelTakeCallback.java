/*
 * Cancels a take record through HttpAction.cancelTake, and onTry calls it again with the same ids
 * and sensitive value. Failures toast the server message.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;

final class CancelTakeCallback implements HttpCallback {
    final long recordId;
    final long orderProductId;
    final String sensitive;
    CancelTakeCallback(long recordId, long orderProductId, String sensitive) {
        this.recordId = recordId;
        this.orderProductId = orderProductId;
        this.sensitive = sensitive;
    }

    @Override
    public void onTry() {
        HttpAction.cancelTake(recordId,orderProductId,sensitive);
    }

    @Override
    public void onFailure(String code, String msg, String errorData) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String code, String data, boolean isCache) {
        ToastUtil.showToast("取消成功");
        // After a fixed success toast, this chains a second request keyed only by orderProductId
        // to refresh that deposit's detail; recordId is not used.
        HttpAction.updateDepositDetail(orderProductId);
    }
}
