/*
 * Stand-in for the Landi scan SDK class of the same name (the vendor library and its native
 * decoder are not available off the terminal).
 */
package com.landicorp.android.scan.decode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landicorp.android.scan.scanDecoder.CaptureActivity;
import com.landicorp.android.scan.scanDecoder.ScanDecoderParameter;
import com.landicorp.android.scan.scanDecoder.ScanModule_internal;

import java.util.concurrent.CountDownLatch;

/**
 * Decoding thread. Its handler takes frames as message 105 (arg1 width, arg2 height, obj bytes),
 * decodes each and answers the capture handler with 103 (obj the Result) or 104 (no code), both
 * carrying the running counts; message 106 stops the thread.
 */
public final class DecodeThread extends Thread {

    private static final int MSG_DECODE = 105;
    private static final int MSG_QUIT = 106;
    private static final int MSG_SUCCESS = 103;
    private static final int MSG_FAILED = 104;

    private final CaptureActivity activity;
    private final ScanModule_internal scanModule;
    private final CountDownLatch ready = new CountDownLatch(1);
    private Handler handler;
    private int previewCounts;
    private int successCounts;
    private int failCounts;

    /** Answers go to the scan screen's handler. */
    public DecodeThread(CaptureActivity activity) {
        super("ScanDecodeThread");
        this.activity = activity;
        this.scanModule = null;
    }

    /** Answers go to the scan module's handler. */
    public DecodeThread(ScanModule_internal scanModule) {
        super("ScanDecodeThread");
        this.activity = null;
        this.scanModule = scanModule;
    }

    /** The thread's handler; waits until the thread has started its loop. */
    public Handler getHandler() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MSG_DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == MSG_QUIT) {
                    Looper.myLooper().quit();
                }
            }
        };
        ready.countDown();
        Looper.loop();
    }

    private void decode(byte[] frame, int width, int height) {
        previewCounts++;
        long begin = System.currentTimeMillis();
        Result result = nativeMethod.getInstance().Decode(ScanDecoderParameter.getLibID(), frame, width, height, 1);
        int cost = (int) (System.currentTimeMillis() - begin);
        Handler target = activity != null ? activity.getHandler() : scanModule.getHandler();
        if (target == null) {
            return;
        }
        Message answer;
        if (result != null) {
            successCounts++;
            answer = Message.obtain(target, MSG_SUCCESS, result);
        } else {
            failCounts++;
            answer = Message.obtain(target, MSG_FAILED);
        }
        Bundle counts = new Bundle();
        counts.putInt("KEY_SUCCESS_COUNTS", successCounts);
        counts.putInt("KEY_FAIL_COUNTS", failCounts);
        counts.putInt("KEY_PREVIEW_COUNTS", previewCounts);
        counts.putInt("KEY_JNI_COST_TIME", cost);
        answer.setData(counts);
        answer.sendToTarget();
    }
}
