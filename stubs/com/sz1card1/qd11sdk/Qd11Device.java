/*
 * Stand-in for the devices of a sz1card1 QD11 face-pay terminal. No terminal is present on the
 * JVM; a test that wants one binds an instance of this class as "com.sz1card1.qd11sdk.DeviceService".
 */
package com.sz1card1.qd11sdk;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-process device service with a printer that keeps what it printed, a code reader that reads
 * the code a test presents and a customer screen that keeps the image it shows.
 */
public class Qd11Device extends DeviceService.Stub {

    /** Printer state: not initialised. */
    public static final int PRINTER_CLOSED = 1;
    /** Printer state: out of paper. */
    public static final int PRINTER_PAPER_OUT = 2;

    private final Printer printer = new Printer();
    private final Reader reader = new Reader();
    private final SubScreen subScreen = new SubScreen();

    @Override
    public IBinder getPrinter() {
        return printer;
    }

    @Override
    public IBinder getQrcodeReader() {
        return reader;
    }

    @Override
    public IBinder getSubScreen() {
        return subScreen;
    }

    public Printer printer() {
        return printer;
    }

    public Reader reader() {
        return reader;
    }

    public SubScreen subScreen() {
        return subScreen;
    }

    /**
     * Keeps printed text lines, pictures as bracketed markers. Printing fails unless the state is 0.
     */
    public static class Printer extends PrinterService.Stub {
        private final List<String> printed = new ArrayList<>();
        private boolean open;
        private boolean paperOut;

        public synchronized List<String> getPrinted() {
            return new ArrayList<>(printed);
        }

        public synchronized void setPaperOut(boolean paperOut) {
            this.paperOut = paperOut;
        }

        @Override
        public synchronized void initPrint() {
            open = true;
        }

        @Override
        public synchronized int getPrinterState() {
            return !open ? PRINTER_CLOSED : paperOut ? PRINTER_PAPER_OUT : 0;
        }

        @Override
        public synchronized void printText(String text, int align, int fontSize, boolean bold) throws RemoteException {
            check();
            printed.add(text);
        }

        @Override
        public synchronized void printIamge(byte[] image, int align) throws RemoteException {
            check();
            printed.add("[IMAGE " + image.length + " bytes]");
        }

        @Override
        public synchronized void closePrint() {
            open = false;
        }

        private void check() throws RemoteException {
            if (getPrinterState() != 0) {
                throw new RemoteException("打印机不可用");
            }
        }
    }

    /**
     * Passes a presented code to the listener while the reader is open; a closed reader ignores it.
     */
    public static class Reader extends QrcodeReaderService.Stub {
        private ScannerCallbackImp listener;
        private boolean ready;
        private boolean open;

        /** Returns whether the code was read. */
        public boolean presentCode(String code) throws RemoteException {
            ScannerCallbackImp target;
            synchronized (this) {
                if (!open || listener == null) {
                    return false;
                }
                // one code per opening, as a camera reader stops after a read
                open = false;
                target = listener;
            }
            target.onScanSuccess(code);
            return true;
        }

        public synchronized boolean isOpen() {
            return open;
        }

        @Override
        public synchronized void init() {
            ready = true;
        }

        @Override
        public synchronized void registerListener(ScannerCallbackImp listener) {
            this.listener = listener;
        }

        @Override
        public synchronized void open() throws RemoteException {
            if (!ready) {
                throw new RemoteException("扫码器未初始化");
            }
            open = true;
        }

        @Override
        public synchronized void stop() {
            open = false;
        }
    }

    /** Keeps the image last shown while the screen is on. */
    public static class SubScreen extends SubScreenService.Stub {
        private byte[] shown;
        private boolean on;

        public synchronized byte[] getShown() {
            return shown;
        }

        @Override
        public synchronized void initSubScreen() {
            on = true;
        }

        @Override
        public synchronized void showImage(byte[] image) throws RemoteException {
            if (!on) {
                throw new RemoteException("副屏未初始化");
            }
            shown = image.clone();
        }

        @Override
        public synchronized void closeSubScreen() {
            on = false;
            shown = null;
        }
    }
}
