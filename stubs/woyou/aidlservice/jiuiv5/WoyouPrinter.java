/*
 * Stand-in for the Sunmi (woyou) built-in printer. No device is present on the JVM; a test that
 * wants one binds an instance of this class as the service.
 */
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-process printer service that keeps what it printed as lines of text. Codes and pictures
 * appear as bracketed markers, so a receipt can be checked line by line.
 */
public class WoyouPrinter extends IWoyouService.Stub {

    /** Error code reported while the printer is out of paper. */
    public static final int ERROR_PAPER_OUT = 3;

    private final List<String> printed = new ArrayList<>();
    private final StringBuilder line = new StringBuilder();
    private boolean paperOut;
    private float fontSize = 24;
    private int alignment;

    /** Lines printed so far, the unfinished last line included. */
    public synchronized List<String> getPrinted() {
        List<String> copy = new ArrayList<>(printed);
        if (line.length() > 0) {
            copy.add(line.toString());
        }
        return copy;
    }

    /** While out of paper every command fails with ERROR_PAPER_OUT and prints nothing. */
    public synchronized void setPaperOut(boolean paperOut) {
        this.paperOut = paperOut;
    }

    public synchronized float getFontSize() {
        return fontSize;
    }

    public synchronized int getAlignment() {
        return alignment;
    }

    @Override
    public synchronized void sendRAWData(byte[] data, ICallback callback) throws RemoteException {
        if (ready(callback)) {
            endLine();
            printed.add("[RAW " + data.length + " bytes]");
            done(callback);
        }
    }

    @Override
    public synchronized void lineWrap(int n, ICallback callback) throws RemoteException {
        if (ready(callback)) {
            for (int i = 0; i < n; i++) {
                printed.add(line.toString());
                line.setLength(0);
            }
            done(callback);
        }
    }

    @Override
    public synchronized void printColumnsText(String[] colsTextArr, int[] colsWidthArr, int[] colsAlign,
                                              ICallback callback) throws RemoteException {
        if (colsTextArr.length != colsWidthArr.length || colsTextArr.length != colsAlign.length) {
            if (callback != null) {
                callback.onRaiseException(-1, "列数不一致");
            }
            return;
        }
        if (ready(callback)) {
            endLine();
            // Column widths and alignments are ignored and the texts are joined with a bar,
            // whereas the real printer lays each column out in its given width and alignment.
            printed.add(String.join(" | ", colsTextArr));
            done(callback);
        }
    }

    @Override
    public synchronized void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback)
            throws RemoteException {
        if (ready(callback)) {
            endLine();
            // Module size and error level are dropped and only the data is kept, where the real
            // printer draws the code at that size and level.
            printed.add("[QR:" + data + "]");
            done(callback);
        }
    }

    @Override
    public synchronized void printBarCode(String data, int symbology, int height, int width, int textPosition,
                                          ICallback callback) throws RemoteException {
        if (ready(callback)) {
            endLine();
            printed.add("[BARCODE:" + data + "]");
            done(callback);
        }
    }

    @Override
    public synchronized void printText(String text, ICallback callback) throws RemoteException {
        if (ready(callback)) {
            for (char c : text.toCharArray()) {
                if (c == '\n') {
                    printed.add(line.toString());
                    line.setLength(0);
                } else {
                    line.append(c);
                }
            }
            done(callback);
        }
    }

    @Override
    public synchronized void setFontSize(float fontSize, ICallback callback) throws RemoteException {
        // The stored font size and alignment never change the recorded text, while on the real
        // printer they shape everything printed after them.
        this.fontSize = fontSize;
        done(callback);
    }

    @Override
    public synchronized void setAlignment(int alignment, ICallback callback) throws RemoteException {
        this.alignment = alignment;
        done(callback);
    }

    @Override
    public synchronized void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException {
        if (ready(callback)) {
            endLine();
            printed.add("[IMAGE " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
            done(callback);
        }
    }

    /** A picture or code starts on its own line, so pending text is finished first. */
    private void endLine() {
        if (line.length() > 0) {
            printed.add(line.toString());
            line.setLength(0);
        }
    }

    private boolean ready(ICallback callback) throws RemoteException {
        if (paperOut && callback != null) {
            callback.onRaiseException(ERROR_PAPER_OUT, "打印机缺纸");
        }
        return !paperOut;
    }

    private void done(ICallback callback) throws RemoteException {
        if (callback != null) {
            callback.onRunResult(true);
        }
    }
}
