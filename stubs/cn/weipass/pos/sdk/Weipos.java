/*
 * Stand-in for the WeiPos (Wang POS) SDK entry interface. The device SDK is not served by any
 * registry; this holds only what the cashier app uses.
 */
package cn.weipass.pos.sdk;

import android.content.Context;

/**
 * The terminal's service: initialised once, then hands out its devices.
 */
public interface Weipos {

    /** Told how initialisation ended. */
    interface OnInitListener {
        void onInitOk();

        void onError(String message);

        void onDestroy();
    }

    void init(Context context, OnInitListener listener);

    /** JSON describing the terminal. */
    String getDeviceInfo();

    LatticePrinter openLatticePrinter();

    Scanner openScanner();
}
