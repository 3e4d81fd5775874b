/*
 * Stand-in for the TMS app-interaction AIDL interface of the same name (the TMS app and its
 * interface files are not available). Written as the aidl tool would, limited to what callers use.
 */
package com.dorsaza.tms.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * App interaction service of TMS, obtained from ITmsAidl.getAppInteractService(): parameter
 * requests, payments and payment queries. Payment answers come back through the callback.
 */
public interface IAppInteractService extends IInterface {

    /** Returns TMS's JSON answer to the request paramData made by packageName. */
    String requestData(String packageName, String paramData) throws RemoteException;

    /** Starts a payment for packageName; TMS asks and answers through callback. */
    void callPay(String packageName, IAppInteractCallback callback) throws RemoteException;

    /** Queries a payment; the result comes to callback.onPayReturned. */
    void queryPayResult(String packageName, String jsonData, IAppInteractCallback callback)
            throws RemoteException;

    /**
     * Base of the service side; clients get the local object, or a Proxy for a binder from
     * another process.
     */
    abstract class Stub extends Binder implements IAppInteractService {
        private static final String DESCRIPTOR = "com.dorsaza.tms.aidl.IAppInteractService";

        static final int TRANSACTION_requestData = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_callPay = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_queryPayResult = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAppInteractService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAppInteractService) {
                return (IAppInteractService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IAppInteractService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String requestData(String packageName, String paramData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(paramData);
                    mRemote.transact(TRANSACTION_requestData, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void callPay(String packageName, IAppInteractCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_callPay, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void queryPayResult(String packageName, String jsonData, IAppInteractCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(jsonData);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_queryPayResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
