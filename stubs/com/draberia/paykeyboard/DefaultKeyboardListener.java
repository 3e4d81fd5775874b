/*
 * Stand-in for the class of the same name in the USB pay keyboard SDK (the SDK is not available
 * and no keyboard is attached off the device). A keyboard counts as attached only after
 * PayKeyboard.plugIn (a test does this); its keys are pressed with PayKeyboard.pressKey.
 */
package com.draberia.paykeyboard;

import android.util.Log;

/**
 * Keyboard events with default handling: each is logged, and a payment nobody handles is
 * refused. Subclasses override the events they act on and call super.
 */
public class DefaultKeyboardListener {

    private static final String TAG = "PayKeyboard";

    /** The keyboard is open and ready for keys. */
    public void onAvailable() {
        Log.i(TAG, "keyboard available");
    }

    /** The keyboard was released (closed); it takes no more keys. */
    public void onRelease() {
        Log.i(TAG, "keyboard released");
    }

    /** The keyboard failed (could not be opened or was unplugged) and is released. */
    public void onException(Exception exception) {
        Log.e(TAG, "keyboard failed: " + exception.getMessage());
    }

    /** PAY was pressed with an amount; the request must be answered. */
    public void onPay(IPayRequest request) {
        Log.i(TAG, "payment of " + request.getMoney() + " not handled, refused");
        request.setResult(false);
    }

    /** A key went down; key is its label from the layout. */
    public void onKeyDown(int keyCode, String key) {
        Log.d(TAG, "key down " + keyCode + " " + key);
    }

    /** A key went up; key is its label from the layout. */
    public void onKeyUp(int keyCode, String key) {
        Log.d(TAG, "key up " + keyCode + " " + key);
    }

    /** The amount on the keyboard's display changed. */
    public void onDisplayUpdate(String displayamount) {
        Log.d(TAG, "display " + displayamount);
    }
}
