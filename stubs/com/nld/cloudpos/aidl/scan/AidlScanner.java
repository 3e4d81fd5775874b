/*
 * Stand-in for the Newland cloud POS camera scanner interface. The device SDK is not served by any
 * registry; this holds only the calls the cashier app makes.
 */
package com.nld.cloudpos.aidl.scan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The terminal's code scanner.
 */
public interface AidlScanner extends IInterface {

    /**
     * Starts a scan with camera cameraId (0 back, 1 front) and gives up after timeout seconds.
     */
    void startScan(int cameraId, int timeout, AidlScannerListener listener) throws RemoteException;

    /**
     * Binder base of the scanner. asInterface only finds scanners living in this process.
     */
    abstract class Stub extends Binder implements AidlScanner {
        public static final String DESCRIPTOR = "com.nld.cloudpos.aidl.scan.AidlScanner";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the scanner behind the binder, or null when there is none in this process. */
        public static AidlScanner asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A scanner binder from another process gives null in this stub, unlike AIDL-generated
            // code, which wraps such a binder in a proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof AidlScanner ? (AidlScanner) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
