/*
 * Stand-in for the Sunmi pay service card detection callback. The device SDK is not served by any
 * registry; this holds only what the cashier app uses.
 */
package com.sunmi.payservice.hardware.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.sunmi.payservice.hardware.aidl.bean.PayCardInfo;

/**
 * Told what a card check found.
 */
public interface ReadCardCallback extends IInterface {

    void onStartCheckCard() throws RemoteException;

    void onCardDetected(PayCardInfo info) throws RemoteException;

    void onError(int code, String msg) throws RemoteException;

    /**
     * Local binder base for callback implementations.
     */
    abstract class Stub extends Binder implements ReadCardCallback {
        public static final String DESCRIPTOR = "com.sunmi.payservice.hardware.aidl.ReadCardCallback";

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
