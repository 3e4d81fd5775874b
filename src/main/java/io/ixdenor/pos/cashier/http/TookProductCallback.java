/*
 * Takes a quantity of a deposited product out by code and box name through HttpAction.tookProduct,
 * which onTry repeats. Failures toast the server message. On success it shows a fixed toast,
 * parses the response as a TookRecordData, and prints it when deposit auto-print is set to 1.
 */
package io.ixdenor.pos.cashier.http;

import com.drasatro.frame.core.MXObjectParsorImpl;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.model.TookRecordData;

final class TookProductCallback implements HttpCallback {
    final String code;
    final int num;
    final String boxName;

    TookProductCallback(String code, int num, String boxName) {
        this.code = code;
        this.num = num;
        this.boxName = boxName;
    }

    @Override
    public void onTry() {
        // Here code is the field; in onFailure and onSuccess, the parameter of the same name hides
        // it.
        HttpAction.tookProduct(code,num,boxName);
    }

    @Override
    public void onFailure(String code, String msg, String errorData) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String code, String data, boolean isCache) {
        ToastUtil.showToast("提取成功");
        TookRecordData tookData = (TookRecordData) MXObjectParsorImpl.parseObject(data, TookRecordData.class);
        CashierPool.loginResult.getDepositInfo().getIsAutoPrint();
        // A null parse result skips printing without any notice, and loginResult must already be
        // loaded.
        if (tookData != null && CashierPool.loginResult.getDepositInfo().getIsAutoPrint()==1){
            PrintController.getInstance().printTookRecord(tookData);
        }
    }
}
