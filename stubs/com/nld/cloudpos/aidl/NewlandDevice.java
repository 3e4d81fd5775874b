/*
 * Stand-in for the devices of a Newland cloud POS terminal. No terminal is present on the JVM; a
 * test that wants one installs a service answering the action "nld_cloudpos_device_service" and
 * binds an instance of this class to it: the app resolves that action to the installed service
 * and binds it by an explicit intent.
 */
package com.nld.cloudpos.aidl;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import com.nld.cloudpos.aidl.printer.AidlPrinter;
import com.nld.cloudpos.aidl.printer.AidlPrinterListener;
import com.nld.cloudpos.aidl.printer.PrintItemObj;
import com.nld.cloudpos.aidl.rfcard.AidlRFCard;
import com.nld.cloudpos.aidl.scan.AidlScanner;
import com.nld.cloudpos.aidl.scan.AidlScannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * In-process device service with a printer that keeps what it printed, a scanner that reads the
 * code a test presents and a card reader that reads the card a test presents.
 */
public class NewlandDevice extends AidlDeviceService.Stub {

    /** Printer error: out of paper. */
    public static final int ERROR_PAPER_OUT = 1;
    /** Printer error: the printer was not opened. */
    public static final int ERROR_NOT_OPEN = 2;

    private final Printer printer = new Printer();
    private final Scanner scanner = new Scanner();
    private final RFCard rfCard = new RFCard();

    @Override
    public IBinder getPrinter() {
        return printer;
    }

    @Override
    public IBinder getScanner() {
        return scanner;
    }

    @Override
    public IBinder getRFIDReader() {
        return rfCard;
    }

    public Printer printer() {
        return printer;
    }

    public Scanner scanner() {
        return scanner;
    }

    public RFCard rfCard() {
        return rfCard;
    }

    /**
     * Queues text, codes and pictures; start moves the queue onto the printed lines. Codes and
     * pictures appear there as bracketed markers.
     */
    public static class Printer extends AidlPrinter.Stub {
        private final List<String> queued = new ArrayList<>();
        private final List<String> printed = new ArrayList<>();
        private boolean opened;
        private boolean paperOut;

        public synchronized List<String> getPrinted() {
            return new ArrayList<>(printed);
        }

        public synchronized void setPaperOut(boolean paperOut) {
            this.paperOut = paperOut;
        }

        @Override
        public synchronized void open() {
            opened = true;
        }

        @Override
        public synchronized void printText(List<PrintItemObj> list) {
            for (PrintItemObj item : list) {
                queued.add(item.getText());
            }
        }

        @Override
        public synchronized void printImage(int align, Bitmap bitmap) {
            queued.add("[IMAGE " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
        }

        @Override
        public synchronized void printQrCode(int align, int size, String text) {
            queued.add("[QR:" + text + "]");
        }

        /** Fails without printing when the printer is closed or out of paper; the queue stays. */
        @Override
        public void start(AidlPrinterListener listener) throws RemoteException {
            int error;
            synchronized (this) {
                error = !opened ? ERROR_NOT_OPEN : paperOut ? ERROR_PAPER_OUT : 0;
                if (error == 0) {
                    printed.addAll(queued);
                    queued.clear();
                }
            }
            if (error == 0) {
                listener.onPrintFinish();
            } else {
                listener.onError(error);
            }
        }
    }

    /**
     * Reads the code a test presents: a scan started before the code waits for it, a code
     * presented before a scan is read by the next scan.
     */
    public static class Scanner extends AidlScanner.Stub {
        private AidlScannerListener waiting;
        private String code;

        public void presentCode(String code) throws RemoteException {
            AidlScannerListener listener;
            synchronized (this) {
                listener = waiting;
                waiting = null;
                if (listener == null) {
                    this.code = code;
                    return;
                }
            }
            deliver(listener, code);
        }

        @Override
        public void startScan(int cameraId, int timeout, AidlScannerListener listener) throws RemoteException {
            String ready;
            synchronized (this) {
                ready = code;
                code = null;
                if (ready == null) {
                    waiting = listener;
                    return;
                }
            }
            deliver(listener, ready);
        }

        private static void deliver(AidlScannerListener listener, String code) throws RemoteException {
            listener.onScanResult(new String[]{code});
            listener.onFinish();
        }
    }

    /**
     * Reads the card a test presents until it is removed.
     */
    public static class RFCard extends AidlRFCard.Stub {
        private int cardType = -1;
        private byte[] uid;
        private boolean halted;

        public synchronized void presentCard(int cardType, byte[] uid) {
            this.cardType = cardType;
            this.uid = uid.clone();
            halted = false;
        }

        public synchronized void removeCard() {
            uid = null;
            cardType = -1;
        }

        @Override
        public synchronized int getCardType() throws RemoteException {
            if (uid == null) {
                throw new RemoteException("未检测到卡片");
            }
            return cardType;
        }

        @Override
        public synchronized byte[] reset(int cardType) throws RemoteException {
            if (uid == null || cardType != this.cardType) {
                throw new RemoteException("未检测到卡片");
            }
            halted = false;
            return uid.clone();
        }

        @Override
        public synchronized void halt() {
            halted = uid != null;
        }

        public synchronized boolean isHalted() {
            return halted;
        }
    }
}
