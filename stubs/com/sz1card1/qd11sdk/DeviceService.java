/*
 * Stand-in for the sz1card1 QD11 face-pay terminal's device service interface. The device SDK is not served by
 * any registry; this holds only what the cashier app uses.
 */
package com.sz1card1.qd11sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Hands out the binders of the terminal's devices. The service is absent unless a test binds
 * one (see Qd11Device).
 */
public interface DeviceService extends IInterface {

    IBinder getPrinter() throws RemoteException;

    IBinder getQrcodeReader() throws RemoteException;

    IBinder getSubScreen() throws RemoteException;

    /**
     * Binder base of the device service. asInterface only finds objects living in this process.
     */
    abstract class Stub extends Binder implements DeviceService {
        public static final String DESCRIPTOR = "com.sz1card1.qd11sdk.DeviceService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the object behind the binder, or null when there is none in this process. */
        public static DeviceService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof DeviceService ? (DeviceService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
