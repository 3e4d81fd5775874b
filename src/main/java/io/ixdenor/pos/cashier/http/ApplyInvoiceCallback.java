/*
 * Requests an invoice for a trade and routes the outcome by forPrint. On success the parsed
 * InvoicePrintData is stored in the shared CashierPool.invoicePrintData before any message goes
 * out, so the receiving fragment can read it. With forPrint, MainFragment gets code 11 on success
 * or 10 on failure. Otherwise InvoiceFragment gets code 3 on success, and a failure only shows the
 * error toast.
 */
package io.ixdenor.pos.cashier.http;

import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.InvoicePrintData;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.trade.InvoiceFragment;

final class ApplyInvoiceCallback implements HttpCallback {

    private final String fee;
    private final long tradeId;
    private final long productId;
    private final boolean forPrint;

    ApplyInvoiceCallback(String fee, long tradeId, long productId, boolean forPrint) {
        this.fee = fee;
        this.tradeId = tradeId;
        this.productId = productId;
        this.forPrint = forPrint;
    }

    @Override
    public void onTry() {
        HttpAction.applyInvoice(fee, tradeId, productId, forPrint);
    }

    @Override
    public void onFailure(String errno, String errmsg, String data) {
        // In print mode the error text is never shown; MainFragment receives only the bare code
        // 10.
        if (forPrint) {
            MXActivityManagers.getCurrentManager()
                    .sendContextMessage(10, MainFragment.class.getName());
        } else {
            ToastUtil.showToast(errmsg);
        }
    }

    @Override
    public void onSuccess(String errno, String result, boolean isCache) {
        // Parsed before the branch, so both the print and non-print paths overwrite the same
        // shared slot.
        CashierPool.invoicePrintData = MXObjectParsorImpl.parseObject(result, InvoicePrintData.class);
        if (forPrint) {
            MXActivityManagers.getCurrentManager()
                    .sendContextMessage(11, MainFragment.class.getName());
        } else {
            MXActivityManagers.getCurrentManager()
                    .sendContextMessage(3, InvoiceFragment.class.getName());
        }
    }
}
