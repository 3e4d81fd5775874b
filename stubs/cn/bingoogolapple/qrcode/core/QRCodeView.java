/*
 * Stand-in for BGAQRCode's scan view, which no registry serves. It opens no camera: it shows a
 * scan box and reports to its delegate the codes handed to it with handleCode.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Scan view. A handed-in code reaches the delegate only while the preview runs and spotting is
 * on; one code ends the spotting, as a real scan does, until startSpotAndShowRect is called again.
 */
public class QRCodeView extends FrameLayout {

    /** Told the outcome of scanning. */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private boolean previewing;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /** Starts the preview. */
    public void startCamera() {
        // Only sets a flag: BGAQRCode's view opens the camera here and calls
        // onScanQRCodeOpenCameraError when that fails, while this stub never calls that method or
        // onCameraAmbientBrightnessChanged.
        previewing = true;
    }

    /** Starts the preview on the camera facing the given way; the stand-in has none to open. */
    public void startCamera(int cameraFacing) {
        startCamera();
    }

    /** Stops the preview and the spotting, and hides the scan box. */
    public void stopCamera() {
        previewing = false;
        spotting = false;
        scanBoxView.setVisibility(GONE);
    }

    /** Starts the preview if needed, shows the scan box and starts spotting codes. */
    public void startSpotAndShowRect() {
        startCamera();
        scanBoxView.setVisibility(VISIBLE);
        spotting = true;
    }

    public boolean isSpotting() {
        return spotting;
    }

    /**
     * Hands a code to the view as if the camera had read it; returns whether the delegate was told.
     */
    public boolean handleCode(String code) {
        if (!previewing || !spotting || delegate == null) {
            return false;
        }
        spotting = false;
        delegate.onScanQRCodeSuccess(code == null ? "" : code);
        return true;
    }

    /** Releases the view: stops scanning and forgets the delegate. */
    public void onDestroy() {
        stopCamera();
        delegate = null;
    }
}
