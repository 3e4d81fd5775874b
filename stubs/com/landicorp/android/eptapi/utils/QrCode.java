/*
 * Stand-in for the Landi EPT SDK class of the same name (the vendor library is not available off
 * the terminal).
 */
package com.landicorp.android.eptapi.utils;

/**
 * QR code to print: its content and error-correction level (0 lowest to 3 highest).
 */
public class QrCode {

    private final String content;
    private final int errorLevel;

    public QrCode(String content, int errorLevel) {
        this.content = content;
        this.errorLevel = errorLevel;
    }

    public String getContent() {
        return content;
    }

    public int getErrorLevel() {
        return errorLevel;
    }
}
