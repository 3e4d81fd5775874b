/*
 * Requests a pre-refund for a trade. onTry sends the five captured values through
 * HttpAction.unionPreRefund. On success, the parsed UnionPreRefundResult is stored in CashierPool,
 * and then a screen chosen by posType is notified. On failure, the info text is shown as a toast,
 * or the body is forwarded to RefundFragment.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.trade.RefundFragment;
import io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment;
import io.ixdenor.pos.cashier.model.UnionPreRefundResult;

/**
 * 预退款的回调对象
 */
final class UnionPreRefundCallback implements HttpCallback {

    final long tradeId;
    final String refundFee;
    final String remark;
    final int cardCheck;
    final int posType;

    UnionPreRefundCallback(long tradeId, String refundFee, String remark, int cardCheck, int posType) {
        this.tradeId = tradeId;
        this.refundFee = refundFee;
        this.remark = remark;
        this.cardCheck = cardCheck;
        this.posType = posType;
    }

    @Override
    public void onTry() {
        HttpAction.unionPreRefund(tradeId, refundFee, remark, cardCheck, posType);
    }

    @Override
    public void onFailure(String code, String info, String result) {
        // With no body there is only the info text to show. A non-empty body goes to
        // RefundFragment as message 2 under "refundResult".
        if (result == null || result.isEmpty()) {
            ToastUtil.showToast(info);
        } else {//显示退款失败原因
            Bundle data = new Bundle();
            data.putString("refundResult", result);
            MXActivityManagers.getCurrentManager().sendContextMessage(2, data, RefundFragment.class.getName());
        }
    }

    @Override
    public void onSuccess(String code, String result, boolean addToCache) {
        // The result is stored in the pool before any message goes out, for every posType,
        // including ones that match no case.
        CashierPool.unionPreRefundResult = MXObjectParsorImpl.parseObject(result, UnionPreRefundResult.class);
        Bundle data = new Bundle();
        data.putString("data", result);
        // posType 3 or 5 sends message 9 with the posType and raw body to TradeDetailFragment.
        // posType 0 sends message 3 with no data to RefundFragment. Any other value sends nothing.
        switch (posType) {
            case 3:
            case 5:
                data.putInt("posType", posType);
                MXActivityManagers.sendContextMessage(9, data, TradeDetailFragment.class.getName());
                break;
            case 0:
                MXActivityManagers.getCurrentManager().sendContextMessage(3, RefundFragment.class.getName());
                break;
        }
    }

}
