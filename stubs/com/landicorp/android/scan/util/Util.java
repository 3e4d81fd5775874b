/*
 * Stand-in for the Landi scan SDK class of the same name (the vendor library and its native
 * decoder are not available off the terminal).
 */
package com.landicorp.android.scan.util;

/**
 * Helpers for the scan SDK's log lines.
 */
public final class Util {

    private Util() {
    }

    /**
     * Returns "[method:line] " of the caller, the prefix of every scan log line.
     */
    public static String getMethodLine() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // 0 is getStackTrace, 1 is this method, 2 is the caller.
        if (stack.length < 3) {
            return "";
        }
        StackTraceElement caller = stack[2];
        return "[" + caller.getMethodName() + ":" + caller.getLineNumber() + "] ";
    }
}
