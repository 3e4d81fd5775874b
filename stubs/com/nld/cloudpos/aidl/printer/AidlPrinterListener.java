/*
 * Stand-in for the Newland cloud POS print listener interface. The device SDK is not served by any
 * registry; this holds only what the cashier app uses.
 */
package com.nld.cloudpos.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when a print run ends.
 */
public interface AidlPrinterListener extends IInterface {

    void onPrintFinish() throws RemoteException;

    /** errorCode is one of the printer's error codes, e.g. NewlandDevice.ERROR_PAPER_OUT. */
    void onError(int errorCode) throws RemoteException;

    /**
     * Local binder base for listener implementations.
     */
    abstract class Stub extends Binder implements AidlPrinterListener {
        public static final String DESCRIPTOR = "com.nld.cloudpos.aidl.printer.AidlPrinterListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
