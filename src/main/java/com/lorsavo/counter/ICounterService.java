/*
 * Defines the Binder contract for a counter service with four void calls and carries both ends of
 * it. Stub is the service side: its onTransact checks the interface token, reads arguments from
 * the incoming Parcel and calls the matching method. Proxy is the client side: each method writes
 * the token and arguments, makes a blocking transact call and rethrows any exception the remote
 * side reported. asInterface picks between the two. Default offers no-op methods that can be
 * registered as a fallback for unhandled transactions.
 */
package com.lorsavo.counter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obsanix.service.impl.IListener;

public interface ICounterService extends IInterface
{
    /**
     * Every method does nothing and asBinder returns null; setDefaultImpl can install it so
     * proxies fall back to it when a transaction is not handled.
     */
    public static class Default implements ICounterService
    {
        @Override
        public IBinder asBinder()
        {
            return null;
        }

        @Override
        public void send(String msg) throws RemoteException
        {
        }

        @Override
        public void setListener(IListener listener) throws RemoteException
        {
        }

        @Override
        public void switchToHIDMode() throws RemoteException
        {
        }

        @Override
        public void switchToKBMode() throws RemoteException
        {
        }
    }

    public static abstract class Stub extends Binder implements ICounterService
    {
        /**
         * Proxy writes this as the interface token, and onTransact checks it with
         * enforceInterface, so both processes must use the same string.
         */
        private static final String DESCRIPTOR = "com.lorsavo.counter.ICounterService";
        /**
         * These codes are the wire protocol. Both sides must number the methods identically, so
         * reordering them makes a peer built with the old numbers call the wrong method.
         */
        static final int TRANSACTION_switchToKBMode = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_switchToHIDMode = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_send = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setListener = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub()
        {
            // attachInterface lets queryLocalInterface return this object to callers in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null. A binder from this process is returned as the object itself, with no
         * marshalling. Any other binder is wrapped in a new Proxy.
         */
        public static ICounterService asInterface(IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICounterService)))
            {
                return ((ICounterService) iin);
            }
            return new ICounterService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Answers INTERFACE_TRANSACTION, which asks for the descriptor, before any method
                // code is checked.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            switch (code) {
                case TRANSACTION_switchToKBMode:
                    // enforceInterface throws SecurityException when the caller's token differs
                    // from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    this.switchToKBMode();
                    reply.writeNoException();
                    return true;

                case TRANSACTION_switchToHIDMode:
                    data.enforceInterface(DESCRIPTOR);
                    this.switchToHIDMode();
                    reply.writeNoException();
                    return true;

                case TRANSACTION_send:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in the order Proxy.send wrote: the token first, then the string, which
                    // may be null.
                    String msg = data.readString();
                    this.send(msg);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setListener:
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder, as Proxy sends for a null listener, yields a null IListener.
                    IListener listener = IListener.Stub.asInterface(data.readStrongBinder());
                    this.setListener(listener);
                    reply.writeNoException();
                    return true;
            }
            // Codes not listed here go to Binder.onTransact, which returns false for codes it does
            // not know.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICounterService
        {
            /**
             * Static, so one fallback serves every proxy; setDefaultImpl sets it at most once.
             */
            public static ICounterService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            @Override
            public void switchToKBMode() throws RemoteException
            {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    request.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous, blocking until the remote method returns.
                    // transact returns false when the code is not handled, and only then is a
                    // registered default used.
                    boolean status = mRemote.transact(TRANSACTION_switchToKBMode, request, reply, 0);
                    if ( ! status && getDefaultImpl() != null) {
                        getDefaultImpl().switchToKBMode();
                        return;
                    }
                    // Rethrows, in this process, an exception the remote method recorded in the
                    // reply.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    request.recycle();
                }

            }

            @Override
            public void switchToHIDMode() throws RemoteException
            {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    request.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_switchToHIDMode, request, reply, 0);
                    if ( ! status && getDefaultImpl() != null) {
                        getDefaultImpl().switchToHIDMode();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }

            }

            @Override
            public void send(String msg) throws RemoteException
            {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    request.writeInterfaceToken(DESCRIPTOR);
                    // Writes must follow the order in which the TRANSACTION_send case reads them
                    // in onTransact.
                    request.writeString(msg);
                    boolean status = mRemote.transact(TRANSACTION_send, request, reply, 0);
                    if ( ! status && getDefaultImpl() != null) {
                        getDefaultImpl().send(msg);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public void setListener(IListener listener) throws RemoteException {

                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    request.writeInterfaceToken(DESCRIPTOR);
                    // A null listener travels as a null binder.
                    request.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    boolean status = mRemote.transact(TRANSACTION_setListener, request, reply, 0);
                    if ( ! status && getDefaultImpl() != null) {
                        getDefaultImpl().setListener(listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
        }

        public static boolean setDefaultImpl(ICounterService impl)
        {
            // Accepts only the first non-null implementation; later calls and null return false
            // and change nothing.
            if (ICounterService.Stub.Proxy.sDefaultImpl == null && impl != null)
            {
                ICounterService.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ICounterService getDefaultImpl()
        {
            return ICounterService.Stub.Proxy.sDefaultImpl;
        }
    }

    @Override
    IBinder asBinder();

    /**
     * Each call may throw RemoteException when the binder transaction fails, for instance after
     * the service process dies.
     */
    void switchToKBMode() throws RemoteException;

    void switchToHIDMode() throws RemoteException;

    void send(String msg) throws RemoteException;

    void setListener(IListener listener) throws RemoteException;
}
