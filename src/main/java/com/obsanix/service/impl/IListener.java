/*
 * Defines a one-method Binder callback that carries a byte array, in the shape of an
 * AIDL-generated interface. The receiving side extends Stub and implements onDataReceived;
 * Stub.onTransact checks the interface token, reads the array and calls that method. A caller
 * turns an IBinder into an IListener with asInterface. It returns the local object when one is
 * registered, or else a Proxy that writes the token and the array into a Parcel and calls
 * transact. When transact returns false, the call goes instead to Proxy's static sDefaultImpl,
 * which setDefaultImpl sets once.
 */
package com.obsanix.service.impl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IListener extends IInterface{
    public abstract static class Stub extends Binder implements IListener{
        private static final String DESCRIPTOR = "com.obsanix.service.impl.IListener";

        /**
         * Proxy and onTransact must use the same code; this is the first transaction number Binder
         * leaves to user calls.
         */
        static final int TRANSACTION_onDataReceived = Binder.FIRST_CALL_TRANSACTION;

        /**
         * Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this object
         * within the same process.
         */
        public Stub(){
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder whose local interface is an IListener is
         * returned unwrapped, so calls reach the implementation directly with no parceling.
         */
        public static IListener asInterface(IBinder iBinder){
            if (iBinder == null){
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if(iInterface != null && iInterface instanceof IListener){
                return (IListener) iInterface;
            }
            return new Proxy(iBinder);
        }

        /**
         * Reads happen in the order the proxy writes: interface token, then byte array.
         * enforceInterface throws if the token is not DESCRIPTOR. Codes not handled here fall
         * through to Binder's default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onDataReceived: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0;
                    _arg0 = data.createByteArray();
                    this.onDataReceived(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }


        /**
         * Only the first non-null implementation is accepted. Later calls, and calls with null,
         * return false and keep the earlier one.
         */
        public static boolean setDefaultImpl(IListener iListener){
            if (Proxy.sDefaultImpl == null && iListener != null){
                Proxy.sDefaultImpl = iListener;
                return true;
            }
            return false;
        }

        public static IListener getDefaultImpl(){
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

    private static class Proxy implements IListener{
        private IBinder mRemote;

        Proxy(IBinder remote){
            mRemote = remote;
        }

        public static IListener sDefaultImpl;

        @Override
        public IBinder asBinder() {
            return mRemote;
        }

        /**
         * With flags 0 the call blocks until the reply arrives, and readException rethrows an
         * exception the remote side wrote. Both parcels are recycled in finally, including on the
         * fallback path.
         */
        @Override
        public void onDataReceived(byte[] data) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeByteArray(data);
                boolean _status = this.mRemote.transact(Stub.TRANSACTION_onDataReceived, _data, _reply, 0);
                if (!_status && getDefaultImpl() != null){
                    getDefaultImpl().onDataReceived(data);
                    return;
                }
                _reply.readException();
            }finally {
                _reply.recycle();
                _data.recycle();
            }

        }

        public String getInterfaceDescriptor(){
            return DESCRIPTOR;
        }

    }
    }

    public void onDataReceived(byte [] data) throws RemoteException;

    /**
     * No-op implementation whose asBinder returns null.
     */
    class Default implements IListener{

            @Override
            public void onDataReceived(byte[] data) throws RemoteException {
            }

            @Override
            public IBinder asBinder()
            {
                return null;
            }

    }
}
