package io.ixdenor.pos.cashier.fragment.cash;

import io.ixdenor.pos.cashier.dialog.PayActionDialog;

class CashFragment$2 implements PayActionDialog.ActionListener {
    final CashFragment this$0;

    CashFragment$2(CashFragment this$0) {
        this.this$0 = this$0;
    }

    /**
     * Twin of the first listener, but every action passes false and cash payment is handled.
     */
    public void onUnionPay() {
        this.this$0.unionPay(false);
    }

    public void onScanPay() {
        this.this$0.onScan(false, false);
    }

    public void onCashPay() {
        this.this$0.itC();
    }
}
