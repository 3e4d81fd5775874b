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

import java.util.Map;

/**
 * Cashier service interface: each call takes the request parameters and answers through the
 * callback.
 */
public interface IConsume extends IInterface {

    void consume(Map params, IConsumeCallBack callBack) throws RemoteException;

    void refund(Map params, IConsumeCallBack callBack) throws RemoteException;

    void query(Map params, IConsumeCallBack callBack) throws RemoteException;

    void settle(Map params, IConsumeCallBack callBack) throws RemoteException;

    void print(Map params, IConsumeCallBack callBack) throws RemoteException;

    /**
     * Base of the service side; clients get the local object, or a Proxy for a binder from
     * another process.
     */
    abstract class Stub extends Binder implements IConsume {
        private static final String DESCRIPTOR = "com.jalrarix.by.cashier3.IConsume";

        static final int TRANSACTION_consume = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_refund = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_query = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_settle = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_print = IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * This Stub has no onTransact of its own, so, unlike an aidl-generated Stub, it does not
         * unpack Proxy transactions arriving from another process into consume and the other
         * calls. A caller in the same process still gets this object itself from asInterface,
         * because the constructor attaches it under DESCRIPTOR.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IConsume asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IConsume) {
                return (IConsume) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IConsume {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void consume(Map params, IConsumeCallBack callBack) throws RemoteException {
                call(TRANSACTION_consume, params, callBack);
            }

            @Override
            public void refund(Map params, IConsumeCallBack callBack) throws RemoteException {
                call(TRANSACTION_refund, params, callBack);
            }

            @Override
            public void query(Map params, IConsumeCallBack callBack) throws RemoteException {
                call(TRANSACTION_query, params, callBack);
            }

            @Override
            public void settle(Map params, IConsumeCallBack callBack) throws RemoteException {
                call(TRANSACTION_settle, params, callBack);
            }

            @Override
            public void print(Map params, IConsumeCallBack callBack) throws RemoteException {
                call(TRANSACTION_print, params, callBack);
            }

            /** Every call sends the parameter map, then the callback binder. */
            private void call(int code, Map params, IConsumeCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeMap(params);
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
