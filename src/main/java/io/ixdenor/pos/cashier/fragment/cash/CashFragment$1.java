package io.ixdenor.pos.cashier.fragment.cash;

import io.ixdenor.pos.cashier.dialog.PayActionDialog;

class CashFragment$1 implements PayActionDialog.ActionListener {
    final CashFragment this$0;

    CashFragment$1(CashFragment this$0) {
        this.this$0 = this$0;
    }

    public void onUnionPay() {
        this.this$0.unionPay(true);
    }

    public void onScanPay() {
        this.this$0.onScan(true, false);
    }

    /**
     * Left empty, so choosing cash from this dialog does nothing; the other dialog listener routes
     * cash to itC.
     */
    public void onCashPay() {
    }
}
