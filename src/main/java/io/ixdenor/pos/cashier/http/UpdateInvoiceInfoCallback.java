/*
 * Saves invoice settings to the server and, on success, mirrors the change into
 * CashierPool.invoiceSettingData before telling the settings screens. printSetting selects the
 * mode: null means a general invoice update, and non-null means only the print setting changed. A
 * success first shows a fixed confirmation toast. A failure toasts the server message.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.InvoiceSettingData;
import io.ixdenor.pos.cashier.fragment.mine.SettingChildFragment;
import io.ixdenor.pos.cashier.fragment.mine.SettingSwitchFragment;
import io.ixdenor.pos.cashier.model.PrintSetting;

final class UpdateInvoiceInfoCallback implements HttpCallback {

    final InvoiceSettingData data;
    final boolean isOnBack;
    final PrintSetting printSetting;

    UpdateInvoiceInfoCallback(InvoiceSettingData data, boolean isOnBack, PrintSetting printSetting) {
        this.data = data;
        this.isOnBack = isOnBack;
        this.printSetting = printSetting;
    }


    @Override
    public void onTry() {
        HttpAction.updateInvoiceInfo(data, isOnBack, printSetting);
    }

    @Override
    public void onFailure(String conciseMessage, String message, String content) {
        ToastUtil.showToast(message);
    }

    @Override
    public void onSuccess(String timeMillis, String value, boolean localNetAvailable) {
        ToastUtil.showToast("发票设置更新成功");
        // General update: the pooled data takes the pending values from invoiceSettingUpdateData.
        // Then isOnBack picks the receiver: SettingChildFragment with code 1 when true,
        // SettingSwitchFragment with code 4 when false.
        if (printSetting == null) {
            CashierPool.invoiceSettingData.refreshUpdateData(CashierPool.invoiceSettingUpdateData);
            if (isOnBack) {
                MXActivityManagers.getCurrentManager().sendContextMessage(1, SettingChildFragment.class.getName());
            } else {
                MXActivityManagers.getCurrentManager().sendContextMessage(4, SettingSwitchFragment.class.getName());
            }
        } else {
            // Print-only update: the new setting is stored directly, and isOnBack is not
            // consulted.
            CashierPool.invoiceSettingData.setPrintSetting(printSetting);
            MXActivityManagers.getCurrentManager().sendContextMessage(1, SettingChildFragment.class.getName());
        }
    }
}
