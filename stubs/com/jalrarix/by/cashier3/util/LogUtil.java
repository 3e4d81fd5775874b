/*
 * Stand-in for the class of the same name in the "旺收银" cashier SDK (the SDK is not available).
 */
package com.jalrarix.by.cashier3.util;

import android.util.Log;

/**
 * SDK log: info lines only while allowDebug is on, errors always.
 */
public final class LogUtil {

    public static boolean allowDebug = false;

    private LogUtil() {
    }

    public static void i(String tag, String message) {
        if (allowDebug) {
            Log.i(tag, message);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
