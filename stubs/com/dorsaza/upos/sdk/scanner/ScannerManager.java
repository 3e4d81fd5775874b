/*
 * Stand-in for the UMS UPOS SDK class of the same name (the SDK and the UMS device service are
 * only on UMS terminals). The device service is absent unless
 * BaseSystemManager.setServiceInstalled(true) says otherwise (a test does this).
 */
package com.dorsaza.upos.sdk.scanner;

import android.os.Bundle;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.system.BaseSystemManager;

import java.nio.charset.Charset;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The terminal's code scanner. A scan waits, on its own thread, for a code held to the scanner
 * (presentCode) and reports it, or reports a timeout (-1) or a stop (-2).
 */
public class ScannerManager {

    /** Outcome of a scan: ret 0 with the code's bytes, otherwise null data. */
    public interface OnScanListener {
        void onScanResult(int ret, byte[] data);
    }

    private static final int RESULT_OK = 0;
    private static final int RESULT_TIMEOUT = -1;
    private static final int RESULT_STOPPED = -2;

    private static final LinkedBlockingQueue<String> CODES = new LinkedBlockingQueue<String>();

    private Bundle config;
    private volatile Thread scanning;

    /** Holds code to the scanner; the running or next scan reads it. */
    public static void presentCode(String code) {
        CODES.add(code);
    }

    /** Keeps the scan options (batch scan, invert, beep). */
    public void initScanner(Bundle config) throws SdkException, CallServiceException {
        BaseSystemManager.getInstance().requireSession();
        this.config = config == null ? new Bundle() : new Bundle(config);
    }

    /**
     * Scans for up to timeoutSeconds.
     *
     * @throws SdkException when the scanner is not initialised or already scanning
     */
    public void startScan(final int timeoutSeconds, final OnScanListener listener)
            throws SdkException, CallServiceException {
        BaseSystemManager.getInstance().requireSession();
        if (config == null) {
            throw new SdkException("scanner is not initialised");
        }
        if (scanning != null) {
            throw new SdkException("scanner is busy");
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int ret;
                String code = null;
                try {
                    code = CODES.poll(timeoutSeconds, TimeUnit.SECONDS);
                    ret = code == null ? RESULT_TIMEOUT : RESULT_OK;
                } catch (InterruptedException e) {
                    ret = RESULT_STOPPED;
                }
                // The scan is over before the listener runs, so it may start the next one.
                if (scanning == Thread.currentThread()) {
                    scanning = null;
                }
                listener.onScanResult(ret, code == null ? null : code.getBytes(Charset.forName("UTF-8")));
            }
        }, "ums-scanner");
        scanning = thread;
        thread.start();
    }

    /** Ends the running scan, if any; an unfinished scan reports a stop. */
    public void stopScan() throws SdkException, CallServiceException {
        BaseSystemManager.getInstance().requireSession();
        Thread thread = scanning;
        scanning = null;
        if (thread != null && thread != Thread.currentThread()) {
            thread.interrupt();
        }
    }
}
