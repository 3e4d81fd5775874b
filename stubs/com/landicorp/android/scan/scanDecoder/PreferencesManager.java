/*
 * Stand-in for the Landi scan SDK class of the same name (the vendor library and its native
 * decoder are not available off the terminal).
 */
package com.landicorp.android.scan.scanDecoder;

/**
 * Scan-session options, kept for the running process. The scan module overwrites them all on
 * each start; the capture screen reads the ones that steer it.
 */
public final class PreferencesManager {

    private static boolean frontFaceCamera;
    private static boolean testMode;
    private static boolean shouldPlayBeep;
    private static boolean shouldVibrate;
    private static boolean continuousScan;
    private static boolean flashLight;
    private static boolean useGifPicture;
    private static boolean noPreview;
    private static boolean onlyPreview;
    private static boolean showResult;
    private static boolean saveBitmapJustOnce;
    private static boolean saveBitmapContinuous;
    private static boolean scanModuleMode;
    private static String frontCameraPreviewSize;
    private static String backCameraPreviewSize;
    private static String previewCutSize;
    private static String focusMode;
    private static String exposureCompensationIndex;

    private PreferencesManager() {
    }

    public static void setFrontFaceCamera(boolean value) {
        frontFaceCamera = value;
    }

    public static void setTestMode(boolean value) {
        testMode = value;
    }

    public static void setShouldPlayBeep(boolean value) {
        shouldPlayBeep = value;
    }

    public static void setShouldVibrate(boolean value) {
        shouldVibrate = value;
    }

    /** After a code is read, keep previewing and read the next one instead of stopping. */
    public static boolean getContinuousScan() {
        return continuousScan;
    }

    public static void setContinuousScan(boolean value) {
        continuousScan = value;
    }

    public static void setFlashLight(boolean value) {
        flashLight = value;
    }

    public static void setUseGifPicture(boolean value) {
        useGifPicture = value;
    }

    public static void setNoPreview(boolean value) {
        noPreview = value;
    }

    /** Only count preview frames instead of showing each failed decode. */
    public static boolean getOnlyPreview() {
        return onlyPreview;
    }

    public static void setOnlyPreview(boolean value) {
        onlyPreview = value;
    }

    public static void setShowResult(boolean value) {
        showResult = value;
    }

    public static void setSaveBitmapJustOnce(boolean value) {
        saveBitmapJustOnce = value;
    }

    public static void setSaveBitmapContinuous(boolean value) {
        saveBitmapContinuous = value;
    }

    public static void setFrontCameraPreviewSize(String value) {
        frontCameraPreviewSize = value;
    }

    public static void setBackCameraPreviewSize(String value) {
        backCameraPreviewSize = value;
    }

    public static void setPreviewCutSize(String value) {
        previewCutSize = value;
    }

    public static void setFocusMode(String value) {
        focusMode = value;
    }

    public static void setExposureCompensationIndex(String value) {
        exposureCompensationIndex = value;
    }

    /** True while the activity-less ScanModule drives the camera, false for CaptureActivity. */
    public static boolean getScanModuleMode() {
        return scanModuleMode;
    }

    public static void setScanModuleMode(boolean value) {
        scanModuleMode = value;
    }
}
