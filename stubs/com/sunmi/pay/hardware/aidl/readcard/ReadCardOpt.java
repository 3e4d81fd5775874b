/*
 * Stand-in for the Sunmi pay hardware card reading interface. The device SDK is not served by any
 * registry; this holds only the calls the cashier app makes.
 */
package com.sunmi.pay.hardware.aidl.readcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Card reading of the pay service.
 */
public interface ReadCardOpt extends IInterface {

    /** Card kinds for readCard; they can be combined with |. */
    int CARD_MAG = 1;
    int CARD_NFC = 2;
    int CARD_IC = 4;

    /**
     * Waits up to timeout seconds for a card of the given kinds and reports it to the callback.
     */
    void readCard(int cardType, ReadCardCallback callback, int timeout) throws RemoteException;

    /** Stops waiting for a card. */
    void cancelCheckCard() throws RemoteException;

    /**
     * Binder base of the reader. asInterface only finds readers living in this process.
     */
    abstract class Stub extends Binder implements ReadCardOpt {
        public static final String DESCRIPTOR = "com.sunmi.pay.hardware.aidl.readcard.ReadCardOpt";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the reader behind the binder, or null when there is none in this process. */
        public static ReadCardOpt asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, while a generated AIDL Stub wraps it
            // in a proxy.
            return local instanceof ReadCardOpt ? (ReadCardOpt) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
