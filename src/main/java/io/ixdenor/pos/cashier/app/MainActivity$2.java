/*
 * Yes/no dialog listener for MainActivity: confirming calls FaceAction.updateAuthInfoData to
 * refresh auth info data, and cancelling leaves everything as it is.
 */
package io.ixdenor.pos.cashier.app;

import io.ixdenor.pos.cashier.app.face.FaceAction;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;

class MainActivity$2 implements YesOrNoDialog.OkListener {
    final MainActivity activity;

    MainActivity$2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk() {
        FaceAction.updateAuthInfoData();
    }

    @Override
    public void onCancel() {

    }
}
