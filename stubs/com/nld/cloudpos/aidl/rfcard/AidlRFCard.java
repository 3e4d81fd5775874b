/*
 * Stand-in for the Newland cloud POS contactless card reader interface. The device SDK is not
 * served by any registry; this holds only the calls the cashier app makes.
 */
package com.nld.cloudpos.aidl.rfcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The terminal's contactless (RF) card reader.
 */
public interface AidlRFCard extends IInterface {

    /** Type of the card in the field; fails when there is none. */
    int getCardType() throws RemoteException;

    /** Activates the card of the given type and returns its UID bytes. */
    byte[] reset(int cardType) throws RemoteException;

    /** Puts the card in the field to sleep. */
    void halt() throws RemoteException;

    /**
     * Binder base of the reader. asInterface only finds readers living in this process.
     */
    abstract class Stub extends Binder implements AidlRFCard {
        public static final String DESCRIPTOR = "com.nld.cloudpos.aidl.rfcard.AidlRFCard";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the reader behind the binder, or null when there is none in this process. */
        public static AidlRFCard asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A reader binder from another process gives null in this stub, unlike AIDL-generated
            // code, which wraps such a binder in a proxy that forwards the calls.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof AidlRFCard ? (AidlRFCard) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
