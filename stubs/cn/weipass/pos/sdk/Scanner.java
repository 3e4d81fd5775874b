/*
 * Stand-in for the WeiPos (Wang POS) SDK code scanner. No device is present on the JVM; the
 * scanner is only handed out by an initialised WeiposImpl and reads the code a test presents.
 */
package cn.weipass.pos.sdk;

/**
 * Reads one code per scan call.
 */
public class Scanner {

    /** Text reported instead of a code when a scan ends without one. */
    public static final String CANCELLED = "user cancel";

    /** Told the code read, with the scan type it was read for. */
    public interface OnResultListener {
        void onResult(int type, String result);
    }

    private String code;

    public Scanner() {
    }

    /** The code the next scan reads. */
    public synchronized void presentCode(String code) {
        this.code = code;
    }

    /**
     * Reads the presented code; with none presented the scan ends as cancelled.
     */
    public void scan(int type, OnResultListener listener) {
        String result;
        synchronized (this) {
            result = code == null ? CANCELLED : code;
            code = null;
        }
        listener.onResult(type, result);
    }
}
