/*
 * Stand-in for the ShangRui built-in receipt printer. No device is present on the JVM; a test that
 * wants one binds an instance of this class as the printer service.
 */
package recieptservice.com.recieptservice;

import android.graphics.Bitmap;
import android.os.RemoteException;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * In-process printer service that keeps what it printed as lines of text; codes and pictures
 * appear as bracketed markers. Raw bytes are read as GBK text, CR dropped and LF ending a line.
 */
public class ReceiptPrinter extends PrinterInterface.Stub {

    private final List<String> printed = new ArrayList<>();
    private final StringBuilder line = new StringBuilder();
    private boolean paperOut;
    private float textSize = 24;
    private int alignment;

    /** Lines printed so far, the unfinished last line included. */
    public synchronized List<String> getPrinted() {
        List<String> copy = new ArrayList<>(printed);
        if (line.length() > 0) {
            copy.add(line.toString());
        }
        return copy;
    }

    /** While out of paper every print command throws RemoteException and prints nothing. */
    public synchronized void setPaperOut(boolean paperOut) {
        this.paperOut = paperOut;
    }

    public synchronized float getTextSize() {
        return textSize;
    }

    public synchronized int getAlignment() {
        return alignment;
    }

    @Override
    public synchronized void printQRCode(String data, int moduleSize, int errorLevel) throws RemoteException {
        block("[QR:" + data + "]");
    }

    @Override
    public synchronized void printBarCode(String data, int symbology, int height, int width) throws RemoteException {
        block("[BARCODE:" + data + "]");
    }

    @Override
    public synchronized void printText(String text) throws RemoteException {
        check();
        append(text);
    }

    @Override
    public synchronized void setTextSize(float size) {
        textSize = size;
    }

    @Override
    public synchronized void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    @Override
    public synchronized void printEpson(byte[] data) throws RemoteException {
        check();
        append(new String(data, Charset.forName("GBK")).replace("\r", ""));
    }

    @Override
    public synchronized void printBitmap(Bitmap bitmap) throws RemoteException {
        block("[IMAGE " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
    }

    private void append(String text) {
        for (char c : text.toCharArray()) {
            if (c == '\n') {
                printed.add(line.toString());
                line.setLength(0);
            } else {
                line.append(c);
            }
        }
    }

    /** A code or picture takes a line of its own. */
    private void block(String marker) throws RemoteException {
        check();
        if (line.length() > 0) {
            printed.add(line.toString());
            line.setLength(0);
        }
        printed.add(marker);
    }

    private void check() throws RemoteException {
        if (paperOut) {
            throw new RemoteException("打印机缺纸");
        }
    }
}
