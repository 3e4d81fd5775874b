/*
 * Reports the result of an invoice status check to InvoiceFragment by context message only: code 1
 * on success and code 2 on failure. No payload, no toast and no stored state are involved. onTry
 * repeats the check, which takes no arguments.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.fragment.trade.InvoiceFragment;

final class CheckInvoiceStatusCallback implements HttpCallback {

    @Override
    public void onTry() {
        HttpAction.checkInvoiceStatus();
    }

    @Override
    public void onFailure(String conciseMessage, String message, String content) {
        MXActivityManagers.getCurrentManager().sendContextMessage(2, InvoiceFragment.class.getName());
    }

    @Override
    public void onSuccess(String timeMillis, String value, boolean localNetAvailable) {
        MXActivityManagers.getCurrentManager().sendContextMessage(1, InvoiceFragment.class.getName());
    }
}
