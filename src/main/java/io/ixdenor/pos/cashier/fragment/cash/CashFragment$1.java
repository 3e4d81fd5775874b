/*
 * Forwards pay-action dialog choices to the owning CashFragment, passing true to unionPay and
 * onScan, while a cash-pay choice is ignored here.
 */
package io.ixdenor.pos.cashier.fragment.cash;

import io.ixdenor.pos.cashier.dialog.PayActionDialog;

class CashFragment$1 implements PayActionDialog.ActionListener {
    final CashFragment fragment;

    CashFragment$1(CashFragment fragment) {
        this.fragment = fragment;
    }

    public void onUnionPay() {
        this.fragment.unionPay(true);
    }

    public void onScanPay() {
        this.fragment.onScan(true, false);
    }

    public void onCashPay() {
    }
}
