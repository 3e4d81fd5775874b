/*
 * Stand-in for the SXF (Suixingfu) acquiring service interface. The SDK is not served by any
 * registry; this holds only the calls the cashier app makes. The service is absent unless a test
 * binds one (see SxfPosTerminal).
 */
package com.sxf.library;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.sxf.library.bean.PosEntity;

/**
 * Takes card payment, refund, query and pre-authorisation requests.
 */
public interface SxfPosAidlService extends IInterface {

    /** Carries out the request and reports the answer to the listener. */
    void start(SxfPosAidlListener listener, PosEntity posEntity) throws RemoteException;

    /**
     * Binder base of the service. asInterface only finds services living in this process.
     */
    abstract class Stub extends Binder implements SxfPosAidlService {
        public static final String DESCRIPTOR = "com.sxf.library.SxfPosAidlService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the service behind the binder, or null when there is none in this process. */
        public static SxfPosAidlService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, while a generated AIDL Stub wraps it
            // in a proxy.
            return local instanceof SxfPosAidlService ? (SxfPosAidlService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
