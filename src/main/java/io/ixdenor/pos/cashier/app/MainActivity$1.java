/*
 * Yes/no dialog listener for MainActivity: confirming exits the app through
 * CashierApplication.exitApp, and cancelling does nothing.
 */
package io.ixdenor.pos.cashier.app;

import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;

class MainActivity$1 implements YesOrNoDialog.OkListener {
    final MainActivity activity;

    MainActivity$1(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk() {
        CashierApplication.exitApp();
    }

    @Override
    public void onCancel() {

    }
}
