/*
 * Stand-in for the Landi PIN pad SDK class of the same name (the vendor library is not available
 * off the terminal).
 */
package com.landicorp.pinpad;

/**
 * The terminal's PIN pad. Key codes of its buttons are the ASCII codes of the digits, plus
 * ESC (cancel), BS (clear) and CR (enter).
 */
public class PinpadDevice {

    private static final int KEY_CANCEL = 0x1B;
    private static final int KEY_CLEAR = 0x08;
    private static final int KEY_ENTER = 0x0D;

    /** Readable name of a button's key code, for dumps. */
    public static String convertKeyCodeToStr(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9') {
            return "KEY_" + (char) keyCode;
        }
        switch (keyCode) {
            case KEY_CANCEL:
                return "KEY_CANCEL";
            case KEY_CLEAR:
                return "KEY_CLEAR";
            case KEY_ENTER:
                return "KEY_ENTER";
            default:
                return "unknown key code : " + keyCode;
        }
    }
}
