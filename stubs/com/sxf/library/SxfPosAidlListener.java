/*
 * Stand-in for the SXF (Suixingfu) acquiring service answer listener. The SDK is not served by any
 * registry; this holds only what the cashier app uses.
 */
package com.sxf.library;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.sxf.library.bean.PosEntity;

/**
 * Receives the acquiring service's answer to a request.
 */
public interface SxfPosAidlListener extends IInterface {

    /** Called with the answer; the returned value is ignored by the service. */
    int callback(PosEntity posEntity) throws RemoteException;

    /**
     * Local binder base for listener implementations.
     */
    abstract class Stub extends Binder implements SxfPosAidlListener {
        public static final String DESCRIPTOR = "com.sxf.library.SxfPosAidlListener";

        /**
         * No onTransact is defined, so calls from another process never reach callback, unlike a
         * generated AIDL Stub.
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
