/*
 * Stand-in for the Landi scan SDK class of the same name (the vendor library and its native
 * decoder are not available off the terminal).
 */
package com.landicorp.android.scan.scanDecoder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import com.landicorp.android.scan.camera.CameraManager;
import com.landicorp.android.scan.decode.CaptureActivityHandler;
import com.landicorp.android.scan.decode.Result;
import com.landicorp.android.scanview.ScanLayout;

import java.io.IOException;

/**
 * Scan screen started by ScanDecoder.startScanDecode. It previews the camera opened by Create,
 * decodes frames until a code is read, and reports exactly once to the ResultCallback: the code,
 * a cancel (back key, or the screen closed otherwise) or a timeout (extra PAR_SCAN_TIMEOUT in
 * seconds, 30 by default). Extra PAR_FLASH_LIGHT 1 turns the torch on.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    private static final String TAG = "ScanDecoder_CaptureActivity";
    private static final int DEFAULT_TIMEOUT_S = 30;

    private static ScanDecoder.ResultCallback resultCallback;

    private final Handler timer = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            report(Outcome.TIMEOUT, null);
        }
    };
    private CaptureActivityHandler handler;
    private boolean reported;

    private enum Outcome {
        RESULT, CANCEL, TIMEOUT
    }

    /** @return 0 when the camera is open, non-zero when it cannot be opened */
    public static int openCamera(boolean front) {
        try {
            return CameraManager.openCamera(front);
        } catch (IOException e) {
            Log.e(TAG, "openCamera: " + e.getMessage());
            return 1;
        }
    }

    public static void closeCamera() {
        CameraManager.closeDriver();
        CameraManager.exit();
    }

    public static void setResultCallback(ScanDecoder.ResultCallback callback) {
        resultCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScanLayout layout = new ScanLayout(this);
        setContentView(layout);
        // The capture handler sends its results here rather than to the scan module.
        PreferencesManager.setScanModuleMode(false);
        CameraManager.init(this);
        layout.getPreview().getHolder().addCallback(this);
        int timeout = getIntent().getIntExtra("PAR_SCAN_TIMEOUT", DEFAULT_TIMEOUT_S);
        timer.postDelayed(timeoutTask, timeout * 1000L);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CameraManager manager = CameraManager.get();
        if (manager == null || handler != null) {
            return;
        }
        try {
            manager.openDriver(holder);
        } catch (IOException e) {
            Log.e(TAG, "openDriver: " + e.getMessage());
            report(Outcome.CANCEL, null);
            return;
        }
        manager.setTorch(getIntent().getIntExtra("PAR_FLASH_LIGHT", 0) == 1);
        handler = new CaptureActivityHandler(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopDecoding();
    }

    @Override
    public void onBackPressed() {
        report(Outcome.CANCEL, null);
    }

    @Override
    protected void onDestroy() {
        timer.removeCallbacks(timeoutTask);
        stopDecoding();
        // Closing the screen without a result counts as a cancel.
        if (!reported) {
            reported = true;
            if (resultCallback != null) {
                resultCallback.onCancel();
            }
        }
        super.onDestroy();
    }

    /** The capture handler through which decoding runs; null before the preview surface exists. */
    public Handler getHandler() {
        return handler;
    }

    /** A code was read: reports it and closes the screen. */
    public void decodeSuccessful_Callback(Result result, int previewCounts, int successCounts,
            int failCounts, int jniCostTime, int scanTime) {
        Log.i(TAG, "decoded in " + scanTime + " ms after " + previewCounts + " frames");
        report(Outcome.RESULT, result.getmBarcodeText());
    }

    public void displayDecodeResult(Boolean isDecodeSuccess, int codeType, Bitmap frame, int previewCounts,
            int successCounts, int failCounts, int jniCostTime, int scanTime) {
        Log.i(TAG, "frame " + previewCounts + " decoded: " + isDecodeSuccess);
    }

    public void displayPreveiwCounts(int previewCounts) {
        Log.i(TAG, "preview frames: " + previewCounts);
    }

    private void stopDecoding() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
    }

    private void report(Outcome outcome, String code) {
        if (reported) {
            return;
        }
        reported = true;
        timer.removeCallbacks(timeoutTask);
        ScanDecoder.ResultCallback callback = resultCallback;
        if (callback != null) {
            switch (outcome) {
                case RESULT:
                    callback.onResult(code);
                    break;
                case TIMEOUT:
                    callback.onTimeout();
                    break;
                default:
                    callback.onCancel();
                    break;
            }
        }
        setResult(outcome == Outcome.RESULT ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
