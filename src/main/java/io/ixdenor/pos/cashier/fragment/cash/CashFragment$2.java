/*
 * Forwards pay-action dialog choices to CashFragment with false flags for union and scan pay, and
 * routes cash pay to itC.
 */
package io.ixdenor.pos.cashier.fragment.cash;

import io.ixdenor.pos.cashier.dialog.PayActionDialog;

class CashFragment$2 implements PayActionDialog.ActionListener {
    final CashFragment fragment;

    CashFragment$2(CashFragment fragment) {
        this.fragment = fragment;
    }

    public void onUnionPay() {
        this.fragment.unionPay(false);
    }

    public void onScanPay() {
        this.fragment.onScan(false, false);
    }

    public void onCashPay() {
        this.fragment.itC();
    }
}
