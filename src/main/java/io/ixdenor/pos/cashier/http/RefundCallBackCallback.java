/*
 * Reports a refund result to the server and records the outcome on the local POS record. onTry
 * sends all six captured values through HttpAction.unionPreRefundCallBack. On failure, the
 * record's callback count is raised and saved through PosRecordDAO. On success, the response is
 * routed by refundStatus, and then the record is marked with isCallBack 1 and saved.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.database.data.PosRecordData;
import io.ixdenor.pos.cashier.database.table.PosRecordDAO;
import io.ixdenor.pos.cashier.fragment.trade.RefundFragment;
import io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment;

/**
 * 退款结果回调的回调对象
 */
final class RefundCallBackCallback implements HttpCallback {

    final TradeData tradeData;
    final long refundId;
    final int refundStatus;
    final String payType;
    final PosRecordData posRecordData;
    final boolean isAuth;

    RefundCallBackCallback(TradeData tradeData, long refundId, int refundStatus, String payType, PosRecordData posRecordData,boolean isAuth) {
        this.tradeData = tradeData;
        this.refundId = refundId;
        this.refundStatus = refundStatus;
        this.payType = payType;
        this.posRecordData = posRecordData;
        this.isAuth= isAuth;
    }

    @Override
    public void onTry() {
        HttpAction.unionPreRefundCallBack(tradeData, refundId, refundStatus, payType, posRecordData,isAuth);
    }

    @Override
    public void onFailure(String code, String info, String result) {
        // This runs only when tradeData holds a POS record. The object that is counted and saved
        // is posRecordData, which the constructor received separately.
        if (tradeData.getPosRecordData() != null) {
            posRecordData.plusCallBackTimes();//更新退款pos记录回调次数
            PosRecordDAO.getInstance().update(posRecordData);
        }
    }

    @Override
    public void onSuccess(String code, String result, boolean addToCache) {
        Bundle bundle = new Bundle();
        bundle.putString("receiveRefundResult", result);
        // Status 1 goes to TradeDetailFragment when isAuth is set and to RefundFragment otherwise.
        // Status 3 always goes to TradeDetailFragment. Both send message 5 with the body under
        // "receiveRefundResult". Status 0 only shows a toast, and other values send nothing.
        switch (refundStatus) {
            case 1:
                if (isAuth) {
                    MXActivityManagers.getCurrentManager().sendContextMessage(5, bundle, TradeDetailFragment.class.getName());
                }else {
                    MXActivityManagers.getCurrentManager().sendContextMessage(5, bundle, RefundFragment.class.getName());
                }
                break;
            case 3:
                MXActivityManagers.getCurrentManager().sendContextMessage(5, bundle, TradeDetailFragment.class.getName());
                break;
            case 0:
                ToastUtil.showToast("退款失败");
                break;
        }
        // The record is marked after routing, for every refundStatus, including 0 and values that
        // match no case.
        if (tradeData.getPosRecordData() != null) {
            posRecordData.setIsCallBack(1);//更新退款pos记录
            PosRecordDAO.getInstance().update(posRecordData);
        }
    }

}
