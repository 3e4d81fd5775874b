/*
 * Stand-in for the Tencent Mars xlog logging facade. The library is not served by any registry;
 * this holds only what the cashier app uses.
 */
package com.tencent.mars.xlog;

import android.os.Build;

/**
 * Static logger that hands every record to the installed LogImp, or straight to
 * android.util.Log while none is installed.
 */
public class Log {

    /** Where records go. */
    public interface LogImp {
        void logE(String tag, String msg);

        void appenderFlush(boolean isSync);

        void appenderClose();
    }

    private static volatile LogImp logImp;

    private Log() {
    }

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void e(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logE(tag, msg);
        } else {
            android.util.Log.e(tag, msg);
        }
    }

    /** Writes buffered records out; isSync waits until they are written. */
    public static void appenderFlush(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush(isSync);
        }
    }

    /** Flushes and closes the log file; later records still reach android.util.Log. */
    public static void appenderClose() {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderClose();
        }
    }

    /** One line describing the device and system, for the top of a log. */
    public static String getSysInfo() {
        return "[model] " + Build.MANUFACTURER + " " + Build.MODEL + " [os] Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ") [fingerprint] " + Build.FINGERPRINT;
    }
}
