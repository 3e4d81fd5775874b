/*
 * Stand-in for the Newland cloud POS printer constants. The device SDK is not served by any
 * registry; this holds only the constants the cashier app uses.
 */
package com.nld.cloudpos.data;

/**
 * Argument values of the printer calls.
 */
public final class PrinterConstant {

    private PrinterConstant() {
    }

    /** Alignment of images and codes. */
    public static final class Align {
        public static final int ALIGN_LEFT = 0;
        public static final int ALIGN_CENTER = 1;
        public static final int ALIGN_RIGHT = 2;

        private Align() {
        }
    }

    /** Text scale: normal, double width, double width and height. */
    public static final class FontScale {
        public static final int FONTSCALE_W_H = 0;
        public static final int FONTSCALE_DW_H = 1;
        public static final int FONTSCALE_DW_DH = 2;

        private FontScale() {
        }
    }

    /** Text face. */
    public static final class FontType {
        public static final int FONTTYPE_N = 0;

        private FontType() {
        }
    }
}
