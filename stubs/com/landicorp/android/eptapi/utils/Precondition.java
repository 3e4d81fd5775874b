/*
 * Stand-in for the Landi EPT SDK class of the same name (the vendor library is not available off
 * the terminal).
 */
package com.landicorp.android.eptapi.utils;

/**
 * Argument checks run before a request is built, so a bad argument fails at the caller instead of
 * in the service.
 */
public final class Precondition {

    private Precondition() {
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException("argument can't be null!");
        }
    }

    /**
     * Rejects null and "" alike, since both would address no package or device.
     */
    public static void checkNotEmpty(String value) {
        if (value == null || value.length() == 0) {
            throw new IllegalArgumentException("argument can't be empty!");
        }
    }

    public static void checkArgument(boolean condition) {
        checkArgument(condition, "illegal argument!");
    }

    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
