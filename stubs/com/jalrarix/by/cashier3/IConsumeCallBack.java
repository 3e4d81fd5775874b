/*
 * Stand-in for the class of the same name in the "旺收银" cashier SDK (the SDK and the cashier
 * service app are not available). Written as the aidl tool would, limited to what callers use.
 */
package com.jalrarix.by.cashier3;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result callback the app hands the cashier service with each request.
 */
public interface IConsumeCallBack extends IInterface {

    /** The request succeeded; result is the service's JSON. */
    void success(String result) throws RemoteException;

    /** The request failed; errMsg is the service's JSON (errCode, errMsg, data). */
    void failed(String errMsg) throws RemoteException;

    /**
     * Base of the app-side callback; onTransact unpacks the calls the service makes from its
     * process.
     */
    abstract class Stub extends Binder implements IConsumeCallBack {
        private static final String DESCRIPTOR = "com.jalrarix.by.cashier3.IConsumeCallBack";

        static final int TRANSACTION_success = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_failed = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * Unlike an aidl-generated Stub, this one has no asInterface and no Proxy, so the class
         * can only receive callback calls, never make them.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_success:
                    data.enforceInterface(DESCRIPTOR);
                    success(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_failed:
                    data.enforceInterface(DESCRIPTOR);
                    failed(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
