/*
 * Stand-in for the Landi scan SDK class of the same name (the vendor library and its native
 * decoder are not available off the terminal).
 */
package com.landicorp.android.scan.decode;

/**
 * Entry points of the barcode decoder library. The decoder only runs once InitDecoder has
 * activated its licence, and no licence can be activated here: InitDecoder always answers 4
 * (licence activation failed), so no frame is ever decoded.
 */
public class nativeMethod {

    /** Decoder library version; 1140511 and later report code types. */
    private static final int JNI_LIB_VERSION = 1140511;
    private static final int RESULT_LICENSE_FAILED = 4;

    private static final nativeMethod INSTANCE = new nativeMethod();

    private int codeOrder;

    private nativeMethod() {
    }

    public static nativeMethod getInstance() {
        return INSTANCE;
    }

    /** Id of the decode library for this device model; there is one library, id 0. */
    public int GetDecodeLibID(int reserved) {
        return 0;
    }

    public int GetJniLibVersion(int reserved) {
        return JNI_LIB_VERSION;
    }

    /** Sets the beep mode and returns the mode now in effect. */
    public int GetBeepMode(int mode) {
        return mode;
    }

    /** Selects the symbologies to try (ScanDecoderParameter.ENABLE_CODE_*). */
    public void EnableCodeOrder(int order) {
        codeOrder = order;
    }

    /**
     * Activates the licence and prepares the decoder; returns 0 on success, 4 when the licence
     * is refused, 20 when no library fits the device. Always 4 here.
     */
    public int InitDecoder(int libId, int maxDecodeCounts, String license) {
        return RESULT_LICENSE_FAILED;
    }

    public void ExitDecoder(int libId) {
        codeOrder = 0;
    }

    /**
     * Decodes one preview frame; null when nothing is found, which is always the case since the
     * decoder is never initialised.
     */
    public Result Decode(int libId, byte[] frame, int width, int height, int mode) {
        return null;
    }

    /** Decodes a super-resolution frame; null for the same reason as Decode. */
    public Result DecodeLaser(int libId, byte[] frame, int width, int height, int mode) {
        return null;
    }
}
