/*
 * Holds a single PopupWindow, created on the first getInstance and returned to every later caller,
 * so the tips popup is one shared window. getInstance is synchronized, so two threads calling at
 * once still create only one.
 */
package io.ixdenor.pos.cashier.view;

import android.widget.PopupWindow;

/**
 * The one tips popup of the app (such as a phone number to call). Only one is shown at a time;
 * the main activity dismisses it once it has started the dialer.
 */
public class PwTips extends PopupWindow {

    private static PwTips instance;

    private PwTips() {
        super();
    }

    public static synchronized PwTips getInstance() {
        if (instance == null) {
            instance = new PwTips();
        }
        return instance;
    }
}
