/*
 * Stand-in for the Sunmi pay service hardware interface. The device SDK is not served by any
 * registry; this holds only the calls the cashier app makes.
 */
package com.sunmi.payservice.hardware.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Card checking of the pay service.
 */
public interface HardwareOpt extends IInterface {

    /** Card kinds for checkCard; they can be combined with |. */
    int CARD_MAG = 1;
    int CARD_IC = 2;
    int CARD_NFC = 8;

    /**
     * Waits up to timeout seconds for a card of the given kinds and reports it to the callback.
     */
    void checkCard(int cardType, ReadCardCallback callback, int timeout) throws RemoteException;

    /** Stops waiting for a card. */
    void cancelCheckCard() throws RemoteException;

    /**
     * Binder base of the hardware service. asInterface only finds services living in this process.
     */
    abstract class Stub extends Binder implements HardwareOpt {
        public static final String DESCRIPTOR = "com.sunmi.payservice.hardware.aidl.HardwareOpt";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the service behind the binder, or null when there is none in this process. */
        public static HardwareOpt asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, while a generated AIDL Stub wraps it
            // in a proxy.
            return local instanceof HardwareOpt ? (HardwareOpt) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
