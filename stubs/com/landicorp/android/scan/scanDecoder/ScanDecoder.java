/*
 * Stand-in for the Landi scan SDK class of the same name (the vendor library and its native
 * decoder are not available off the terminal).
 */
package com.landicorp.android.scan.scanDecoder;

import android.app.Activity;

import java.util.Map;

/**
 * Camera barcode scanning through a scan screen: Create opens the camera and the decoder,
 * startScanDecode shows the screen, and the callback gets the code, a cancel or a timeout.
 */
public class ScanDecoder {

    public static final String version = "1.0.0";

    /** Outcome of one scan, called once per startScanDecode. */
    public interface ResultCallback {
        void onResult(String result);

        void onCancel();

        void onTimeout();
    }

    /**
     * @param activity the activity that will start scans
     */
    public ScanDecoder(Activity activity) {
    }

    /**
     * Opens camera cameraID (0 back, otherwise front) and the decoder.
     *
     * @return 0 success, 1 decoder init failed, 2 already created, 3 camera failed,
     *         4 licence refused, 5 no decode library
     */
    public int Create(int cameraID, ResultCallback cb) {
        return ScanDecoder_internal.getInstance().Create(cameraID, cb);
    }

    /**
     * Shows the scan screen; par may hold PAR_SCAN_TIMEOUT (seconds). Returns 1 without Create.
     */
    public int startScanDecode(Activity activity, Map<String, String> par) {
        return ScanDecoder_internal.getInstance().startScanDecode(activity, par);
    }

    /** Releases camera and decoder; safe to call more than once. */
    public void Destroy() {
        ScanDecoder_internal.getInstance().Destroy();
    }
}
