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
 * Callback the app gives TMS during a payment: TMS asks for the payment data, reports the bill,
 * and finally returns the result.
 */
public interface IAppInteractCallback extends IInterface {

    /** Data of the payment of type paymentType (JSON), asked by TMS. */
    String getPayParamData(int paymentType) throws RemoteException;

    /** The bill resultJson was generated; the answer goes back to TMS. */
    String onBillGenerated(int paymentType, String resultJson) throws RemoteException;

    /** The payment (or query) ended with resultJson. */
    void onPayReturned(int payType, String resultJson) throws RemoteException;

    /**
     * Base of the app-side callback; onTransact unpacks the calls TMS makes from its process.
     */
    abstract class Stub extends Binder implements IAppInteractCallback {
        private static final String DESCRIPTOR = "com.dorsaza.tms.aidl.IAppInteractCallback";

        static final int TRANSACTION_getPayParamData = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onBillGenerated = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onPayReturned = IBinder.FIRST_CALL_TRANSACTION + 2;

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
                case TRANSACTION_getPayParamData: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getPayParamData(data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_onBillGenerated: {
                    data.enforceInterface(DESCRIPTOR);
                    int paymentType = data.readInt();
                    String result = onBillGenerated(paymentType, data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_onPayReturned: {
                    data.enforceInterface(DESCRIPTOR);
                    int payType = data.readInt();
                    onPayReturned(payType, data.readString());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
