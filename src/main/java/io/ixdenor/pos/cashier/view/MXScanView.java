/*
 * QR code scan view that remembers which camera it uses, starting with the back one, and can
 * restart the preview on the other camera. The static check walks the device's cameras through the
 * legacy Camera API and does not open any of them.
 */
package io.ixdenor.pos.cashier.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * The app's camera code scanner: the QR code scan view, plus switching between the back and the
 * front camera and a check for which cameras the device has.
 */
public class MXScanView extends QRCodeView {

    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    public MXScanView(Context context) {
        this(context, null);
    }

    public MXScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether the device has a camera facing the given way (Camera.CameraInfo.CAMERA_FACING_*).
     */
    public static boolean checkCameraFacing(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stops at the first match. With no cameras the loop never runs and the result is false.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves to the other camera when the device has one, restarting the preview, and the
     * spotting if it was on; with one camera nothing changes.
     */
    public void changeFrontOrBackCamera() {
        int other = cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        if (!checkCameraFacing(other)) {
            return;
        }
        // Read before stopping, because spotting is restarted only when it was on.
        boolean wasSpotting = isSpotting();
        stopCamera();
        cameraFacing = other;
        startCamera(cameraFacing);
        if (wasSpotting) {
            startSpotAndShowRect();
        }
    }
}
