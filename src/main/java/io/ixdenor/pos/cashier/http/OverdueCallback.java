/*
 * Marks a deposited product overdue via HttpAction.overdue, and onTry resends the same id and
 * sensitive value. On success it first sends code 4 to both deposit list screens. It then parses
 * the response as a TookRecordData and prints it when auto-print is enabled for deposits.
 */
package io.ixdenor.pos.cashier.http;

import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.member.saveAndTake.SaveTakeManageFragment;
import io.ixdenor.pos.cashier.fragment.member.saveAndTake.SearchSaveTakeFragment;
import io.ixdenor.pos.cashier.model.TookRecordData;

final class OverdueCallback implements HttpCallback {
    final long orderProductId;
    final String sensitive;

    OverdueCallback(long orderProductId, String sensitive) {
        this.orderProductId = orderProductId;
        this.sensitive = sensitive;
    }

    @Override
    public void onTry() {
        HttpAction.overdue(orderProductId,sensitive);
    }

    @Override
    public void onFailure(String code, String msg, String errorData) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String code, String data, boolean isCache) {
        MXActivityManagers.getCurrentManager().sendContextMessage(4,SaveTakeManageFragment.class.getName());
        MXActivityManagers.getCurrentManager().sendContextMessage(4,SearchSaveTakeFragment.class.getName());
        TookRecordData tookData = (TookRecordData) MXObjectParsorImpl.parseObject(data, TookRecordData.class);
        // Printing needs both a non-null parsed record and getIsAutoPrint equal to 1; any other
        // value skips it. CashierPool.loginResult is dereferenced directly, so it must be loaded
        // before a success arrives.
        if (tookData != null && CashierPool.loginResult.getDepositInfo().getIsAutoPrint()==1){
            PrintController.getInstance().printTookRecord(tookData);
        }
    }
}
