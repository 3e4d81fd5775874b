/*
 * Stand-in for the Landi EPT SDK class of the same name (the vendor library is not available off
 * the terminal).
 */
package com.landicorp.android.eptapi.utils;

import java.nio.charset.Charset;

/**
 * Text encoding for requests: the device service reads names and text as GBK bytes.
 */
public final class StringUtil {

    private static final Charset GBK = Charset.forName("GBK");

    private StringUtil() {
    }

    /**
     * Returns the GBK bytes of text; null gives null so the parcel carries a null array.
     */
    public static byte[] getGBK(String text) {
        return text == null ? null : text.getBytes(GBK);
    }
}
