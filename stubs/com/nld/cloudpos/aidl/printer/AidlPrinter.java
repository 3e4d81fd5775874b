/*
 * Stand-in for the Newland cloud POS printer interface. The device SDK is not served by any
 * registry; this holds only the calls the cashier app makes.
 */
package com.nld.cloudpos.aidl.printer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The terminal's printer: content is queued by the print calls and put on paper by start.
 */
public interface AidlPrinter extends IInterface {

    void open() throws RemoteException;

    void printText(List<PrintItemObj> list) throws RemoteException;

    /** align is one of PrinterConstant.Align. */
    void printImage(int align, Bitmap bitmap) throws RemoteException;

    void printQrCode(int align, int size, String text) throws RemoteException;

    /** Prints the queued content and reports the outcome to the listener. */
    void start(AidlPrinterListener listener) throws RemoteException;

    /**
     * Binder base of the printer. asInterface only finds printers living in this process.
     */
    abstract class Stub extends Binder implements AidlPrinter {
        public static final String DESCRIPTOR = "com.nld.cloudpos.aidl.printer.AidlPrinter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the printer behind the binder, or null when there is none in this process. */
        public static AidlPrinter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A printer binder from another process gives null in this stub, unlike AIDL-generated
            // code, which wraps such a binder in a proxy that forwards the calls.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof AidlPrinter ? (AidlPrinter) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
