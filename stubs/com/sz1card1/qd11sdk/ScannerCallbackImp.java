/*
 * Stand-in for the sz1card1 QD11 face-pay terminal's code reader listener. The device SDK is not
 * served by any registry; this holds only what the cashier app uses.
 */
package com.sz1card1.qd11sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told each code the reader reads.
 */
public interface ScannerCallbackImp extends IInterface {

    void onScanSuccess(String code) throws RemoteException;

    /**
     * Local binder base for listener implementations.
     */
    abstract class Stub extends Binder implements ScannerCallbackImp {
        public static final String DESCRIPTOR = "com.sz1card1.qd11sdk.ScannerCallbackImp";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
