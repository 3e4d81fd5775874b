/*
 * Stand-in for the Landi scan SDK class of the same name (the vendor library and its native
 * decoder are not available off the terminal).
 */
package com.landicorp.android.scan.scanDecoder;

/**
 * Decoder settings shared by the scan entry points, set before the decoder is initialised.
 */
public final class ScanDecoderParameter {

    /** Both one- and two-dimensional codes. */
    public static final int ENABLE_CODE_DEFAULT = 0;
    /** One-dimensional (bar) codes only. */
    public static final int ENABLE_CODE_1D = 1;
    /** Two-dimensional codes (QR and the like) only. */
    public static final int ENABLE_CODE_2D = 2;

    private static int maxDecodeCounts;
    private static int libID;
    private static int jniLibVersion;
    private static int beepMode;
    private static int codeOrder = ENABLE_CODE_DEFAULT;

    private ScanDecoderParameter() {
    }

    public static int getMaxDecodeCounts() {
        return maxDecodeCounts;
    }

    /** Most codes the decoder reads per second of frames. */
    public static void setMaxDecodeCounts(int counts) {
        maxDecodeCounts = counts;
    }

    public static int getLibID() {
        return libID;
    }

    public static void setLibID(int id) {
        libID = id;
    }

    public static int getJniLibVersion() {
        return jniLibVersion;
    }

    public static void setJniLibVersion(int version) {
        jniLibVersion = version;
    }

    public static int getBeepMode() {
        return beepMode;
    }

    public static void setBeepMode(int mode) {
        beepMode = mode;
    }

    public static int getCodeOrder() {
        return codeOrder;
    }

    public static void setCodeOrder(int order) {
        codeOrder = order;
    }
}
