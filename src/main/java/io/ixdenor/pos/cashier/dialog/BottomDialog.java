/*
 * Base of the bottom sheets. onCreate registers the sheet as an observer of the shared login
 * status and picks a frameless style, onStart docks and sizes its window, and onDestroy
 * unregisters it. When the login status notifies, update closes the sheet if it is visible. Calls
 * to dismiss, from update or from any caller, go through dismissAllowingStateLoss.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import info.brilezo.anframe.app.MXDialog;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the sheets that slide up from the bottom of the screen: the window is docked to the
 * bottom edge and spans the full width. Unlike CenterDialog, back and a touch outside close it;
 * subclasses that must not be dismissed that way call setCancelable(false) or
 * setCanceledOnTouchOutside(false) themselves.
 */
public class BottomDialog extends MXDialog implements Observer {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each sheet observes the login status so it closes when the login expires.
        CashierPool.loginStatus.addObserver(this);
        setStyle(STYLE_NO_FRAME, R.style.mx_dialog);
    }

    /**
     * Docks the window to the bottom at full width and content height. Subclasses that need
     * another height set it after this, in their own onStart or onShow.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Before a window exists there is nothing to place, so the sheet keeps its default size
        // and outside-touch setting.
        if (dialog == null || dialog.getWindow() == null)
            return;
        // Set again on every start, so a subclass that wants outside touches ignored must turn
        // this off after calling super.onStart.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss() {
        // Allows state loss so a close after the activity has saved its state does not throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // The login status is shared and outlives the sheet. Left registered, it would keep this
        // finished sheet and call update on it at the next expiry.
        CashierPool.loginStatus.deleteObserver(this);
        super.onDestroy();
    }

    //登录过期
    @Override
    public void update(Observable o, Object obj) {
        // Only a visible sheet is dismissed.
        if (isVisible()) {
            dismiss();
        }
    }
}
