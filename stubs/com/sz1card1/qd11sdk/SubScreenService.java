/*
 * Stand-in for the sz1card1 QD11 face-pay terminal's customer screen interface. The device SDK is not served by
 * any registry; this holds only what the cashier app uses.
 */
package com.sz1card1.qd11sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The screen facing the customer.
 */
public interface SubScreenService extends IInterface {

    void initSubScreen() throws RemoteException;

    /** Shows an encoded image filling the screen. */
    void showImage(byte[] image) throws RemoteException;

    void closeSubScreen() throws RemoteException;

    /**
     * Binder base of the customer screen. asInterface only finds objects living in this process.
     */
    abstract class Stub extends Binder implements SubScreenService {
        public static final String DESCRIPTOR = "com.sz1card1.qd11sdk.SubScreenService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the object behind the binder, or null when there is none in this process. */
        public static SubScreenService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof SubScreenService ? (SubScreenService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
