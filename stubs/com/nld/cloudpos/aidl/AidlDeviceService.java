/*
 * Stand-in for the Newland cloud POS device service interface. The device SDK is not served by any
 * registry; this holds only the calls the cashier app makes. The service is absent unless a test
 * binds one (see NewlandDevice).
 */
package com.nld.cloudpos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Hands out the binders of the terminal's devices.
 */
public interface AidlDeviceService extends IInterface {

    IBinder getPrinter() throws RemoteException;

    IBinder getScanner() throws RemoteException;

    IBinder getRFIDReader() throws RemoteException;

    /**
     * Binder base of the device service. asInterface only finds services living in this process,
     * such as one a test has bound.
     */
    abstract class Stub extends Binder implements AidlDeviceService {
        public static final String DESCRIPTOR = "com.nld.cloudpos.aidl.AidlDeviceService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the service behind the binder, or null when there is none in this process. */
        public static AidlDeviceService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process gives null in this stub, unlike AIDL-generated code,
            // which wraps such a binder in a proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof AidlDeviceService ? (AidlDeviceService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
