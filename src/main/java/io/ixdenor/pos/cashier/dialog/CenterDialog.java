/*
 * Base for centred, frameless dialogs that close themselves when CashierPool.loginStatus notifies
 * its observers. The observer is registered in onCreate and removed in onDestroy, so notifications
 * reach it only between those two calls.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import info.brilezo.anframe.app.MXDialog;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;

import java.util.Observable;
import java.util.Observer;

public class CenterDialog extends MXDialog implements Observer {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CashierPool.loginStatus.addObserver(this);
        setStyle(STYLE_NO_FRAME, R.style.mx_dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog == null)
            return;
        // Consumes back so that it does not close the dialog; other keys get default handling.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    @Override
    public void onDestroy() {
        CashierPool.loginStatus.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void dismiss() {
        // Every dismiss, including those from subclasses, allows state loss, so it does not throw
        // after the activity has saved its state.
        dismissAllowingStateLoss();
    }

    //登录过期
    @Override
    public void update(Observable o, Object obj) {
        // Hidden dialogs ignore the notification.
        if (isVisible()) {
            dismiss();
        }
    }
}
