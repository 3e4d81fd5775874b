/*
 * Reports a POS payment record to the server and keeps the local record in step. onTry sends the
 * record and pay type through HttpAction.unionCheckPayCallBack. Failure raises the record's
 * callback count and saves it. Success sets isCallBack to 1, saves the record and then acts on the
 * record's module.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.database.data.PosRecordData;
import io.ixdenor.pos.cashier.database.table.PosRecordDAO;
import io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment;

/**
 * 回调POS支付记录，支付成功时通知交易详情页
 */
final class UnionCheckPayCallback implements HttpCallback {

    final PosRecordData data;
    final String payType;

    UnionCheckPayCallback(PosRecordData data, String payType) {
        this.data = data;
        this.payType = payType;
    }

    @Override
    public void onTry() {
        HttpAction.unionCheckPayCallBack(data, payType);
    }

    @Override
    public void onFailure(String code, String info, String result) {
        data.plusCallBackTimes();
        PosRecordDAO.getInstance().update(data);
    }

    @Override
    public void onSuccess(String code, String result, boolean addToCache) {
        data.setIsCallBack(1);
        PosRecordDAO.getInstance().update(data);
        // For the module "pay", a stored status of "SUCCESS" or "OPERATE_SUCCESS" sends message 12
        // to TradeDetailFragment, and any other status shows an update-failed toast. For
        // "recharge", nothing more happens after the save.
        if (data.getModule().equals("pay")) {
            if (data.getPayStatus().equals("SUCCESS") || data.getPayStatus().equals("OPERATE_SUCCESS")) {
                MXActivityManagers.getCurrentManager().sendContextMessage(12, TradeDetailFragment.class.getName());
            } else {
                ToastUtil.showToast("支付结果更新失败");
            }
        } else if (data.getModule().equals("recharge")) {

        }
    }

}
