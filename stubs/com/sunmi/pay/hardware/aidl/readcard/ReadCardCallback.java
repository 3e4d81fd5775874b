/*
 * Stand-in for the Sunmi pay hardware card reading callback. The device SDK is not served by any
 * registry; this holds only what the cashier app uses.
 */
package com.sunmi.pay.hardware.aidl.readcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.sunmi.pay.hardware.aidl.bean.CardInfo;

/**
 * Told what a card read found.
 */
public interface ReadCardCallback extends IInterface {

    void onStartReadCard() throws RemoteException;

    void onFindMAGCard(CardInfo info) throws RemoteException;

    void onFindICCard(CardInfo info) throws RemoteException;

    void onFindNFCCard(CardInfo info) throws RemoteException;

    void onError(int code) throws RemoteException;

    void onTimeOut() throws RemoteException;

    /**
     * Local binder base for callback implementations.
     */
    abstract class Stub extends Binder implements ReadCardCallback {
        public static final String DESCRIPTOR = "com.sunmi.pay.hardware.aidl.readcard.ReadCardCallback";

        /**
         * No onTransact is defined, so calls from another process never reach the callback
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
