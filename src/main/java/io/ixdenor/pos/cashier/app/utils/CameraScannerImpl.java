/*
 * Wraps ScanDecoder for camera scanning. startScan stores the listener, creates the decoder with
 * the camera chosen in preferences and starts decoding. Setup errors are reported at once as text
 * from getDescribe. Decoder results, cancels and timeouts are posted to the main thread, where the
 * decoder is destroyed before the listener is told.
 */
package io.ixdenor.pos.cashier.app.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.landicorp.android.scan.scanDecoder.ScanDecoder;

import info.brilezo.anframe.utils.MXUtilsPreferences;

/**
 * 摄像头扫码，结果回调切回主线程
 */
public class CameraScannerImpl {

    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private ScanDecoder.ResultCallback callback = new ScanDecoder.ResultCallback() {

        @Override
        public void onResult(final String result) {
            // Posting through uiHandler means the listener always runs on the main thread,
            // whatever thread the decoder calls back on.
            runOnUI(() -> {
                close();
                scanerListener.Success(result);
            });
        }

        @Override
        public void onCancel() {
            runOnUI(() -> {
                close();
                scanerListener.Fail("取消扫码！");
            });
        }

        @Override
        public void onTimeout() {
            runOnUI(() -> {
                close();
                scanerListener.Fail("扫码超时！");
            });
        }
    };
    private ScanerListener scanerListener;
    private ScanDecoder scanDecoder;

    public CameraScannerImpl(Activity activity){
        scanDecoder = new ScanDecoder(activity);
    }

    private int openCamera() {
        // A true isFrontCamera preference selects mode 1; anything else passes mode 0 to Create.
        int cameraMode = MXUtilsPreferences.getBooleanFalse("isFrontCamera")?1:0;
        return scanDecoder.Create(cameraMode,callback);
    }
    public void startScan(Activity activity,ScanerListener scanerListener) {
        this.scanerListener = scanerListener;
        int code = openCamera();
        // Decoding starts only when Create returned 0. Either nonzero code goes to Fail without
        // the scan starting.
        if(code != 0) {
            scanerListener.Fail(getDescribe(code));
        }else{
            code = scanDecoder.startScanDecode(activity,null);
            if(code != 0){
                scanerListener.Fail(getDescribe(code));
            }
        }
    }

    public void close() {
        scanDecoder.Destroy();
    }

    private String getDescribe(int code) {
        switch (code) {
            case 1:
                return "初始化底层解码库失败";
            case 2:
                // Only code 2 also destroys the decoder before returning its message; codes
                // outside 1 to 5 give the generic text.
                close();
                return "打开扫码器错误,请重试！";
            case 3:
                return "打开扫码器失败";
            case 4:
                return "License 认证失败";
            case 5:
                return "找不到正确的底层解码库";
        }
        return "未知错误";
    }

    private void runOnUI(Runnable r) {
        uiHandler.post(r);
    }

    public interface ScanerListener {

        void Success(String code);

        void Fail(String message);
    }
}
