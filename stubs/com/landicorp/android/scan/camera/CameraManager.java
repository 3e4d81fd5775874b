/*
 * Stand-in for the Landi scan SDK class of the same name (the vendor library and its native
 * decoder are not available off the terminal).
 */
package com.landicorp.android.scan.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Drives the device camera (android.hardware.Camera) for scanning: opening the front or back
 * camera, preview, one-shot preview frames for the decoder, and repeated autofocus. A device
 * without the wanted camera makes openCamera fail.
 */
public final class CameraManager {

    /** Pause between two autofocus runs while previewing. */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static Camera camera;
    private static CameraManager instance;

    private boolean previewing;

    private CameraManager() {
    }

    /**
     * Opens the first front (front true) or back camera.
     *
     * @return 0 when opened (or already open), 1 when the device has no such camera
     * @throws IOException when the camera exists but cannot be opened
     */
    public static synchronized int openCamera(boolean front) throws IOException {
        if (camera != null) {
            return 0;
        }
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                try {
                    camera = Camera.open(id);
                } catch (RuntimeException e) {
                    throw new IOException("camera " + id + " cannot be opened", e);
                }
                return 0;
            }
        }
        return 1;
    }

    /**
     * Starts a scan session on the open camera for the given screen or service context; get()
     * returns it until exit().
     */
    public static synchronized void init(Context context) {
        instance = new CameraManager();
    }

    public static synchronized CameraManager get() {
        return instance;
    }

    /**
     * Connects the preview to holder (null for a preview without display).
     *
     * @throws IOException when no camera is open or the display cannot be set
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            throw new IOException("camera is not open");
        }
        if (holder != null) {
            camera.setPreviewDisplay(holder);
        }
    }

    /** Turns the torch on or off, where the camera has one. */
    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as message what, with arg1 width, arg2 height and
     * obj the frame bytes (NV21).
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                Camera.Size size = cam.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            }
        });
    }

    /**
     * Focuses once and, AUTO_FOCUS_INTERVAL_MS after it ends, sends message what to handler,
     * which asks for the next focus.
     */
    public synchronized void requestAutoFocus(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera cam) {
                handler.sendEmptyMessageDelayed(what, AUTO_FOCUS_INTERVAL_MS);
            }
        });
    }

    public synchronized void cancelAutoFocus() {
        if (camera != null) {
            camera.cancelAutoFocus();
        }
    }

    /** Stops the session's preview; the camera stays open. */
    public static synchronized void closeDriver() {
        if (instance != null) {
            instance.stopPreview();
        }
    }

    /** Ends the session and releases the camera; get() returns null afterwards. */
    public static synchronized void exit() {
        closeDriver();
        instance = null;
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
