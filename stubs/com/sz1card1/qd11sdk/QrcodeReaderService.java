/*
 * Stand-in for the sz1card1 QD11 face-pay terminal's code reader interface. The device SDK is not served by
 * any registry; this holds only what the cashier app uses.
 */
package com.sz1card1.qd11sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The terminal's QR code reader; codes read while open go to the registered listener.
 */
public interface QrcodeReaderService extends IInterface {

    void init() throws RemoteException;

    void registerListener(ScannerCallbackImp listener) throws RemoteException;

    /** Starts reading codes. */
    void open() throws RemoteException;

    /** Stops reading codes. */
    void stop() throws RemoteException;

    /**
     * Binder base of the code reader. asInterface only finds objects living in this process.
     */
    abstract class Stub extends Binder implements QrcodeReaderService {
        public static final String DESCRIPTOR = "com.sz1card1.qd11sdk.QrcodeReaderService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the object behind the binder, or null when there is none in this process. */
        public static QrcodeReaderService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof QrcodeReaderService ? (QrcodeReaderService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
