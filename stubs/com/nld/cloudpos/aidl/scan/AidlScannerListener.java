/*
 * Stand-in for the Newland cloud POS scan listener interface. The device SDK is not served by any
 * registry; this holds only what the cashier app uses.
 */
package com.nld.cloudpos.aidl.scan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told the codes a scan read, its errors and its end.
 */
public interface AidlScannerListener extends IInterface {

    void onScanResult(String[] result) throws RemoteException;

    void onError(int errorCode, String message) throws RemoteException;

    void onFinish() throws RemoteException;

    /**
     * Local binder base for listener implementations.
     */
    abstract class Stub extends Binder implements AidlScannerListener {
        public static final String DESCRIPTOR = "com.nld.cloudpos.aidl.scan.AidlScannerListener";

        /**
         * No onTransact is defined, so calls from another process never reach the listener
         * methods, unlike a generated AIDL Stub.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
