/*
 * Stand-in for the UMS UPOS network AIDL proxy of the same name (the UPOS service and its
 * interface files are not available).
 */
package com.dorsaza.upos.uapi.network;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of NetWorkHandler for a binder in another process: each call is written in the
 * order NetWorkHandler$Stub.onTransact reads it.
 */
class NetWorkHandler$Stub$Proxy implements NetWorkHandler {

    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.network.NetWorkHandler";

    private final IBinder mRemote;

    NetWorkHandler$Stub$Proxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public int setNetworkConfig(Bundle config) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // 0 marks a null Bundle, 1 a Bundle that follows.
            if (config != null) {
                data.writeInt(1);
                config.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            mRemote.transact(NetWorkHandler$Stub.TRANSACTION_setNetworkConfig, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean open(int type, NetWorkListener listener) throws RemoteException {
        return typeCall(NetWorkHandler$Stub.TRANSACTION_open, type, listener);
    }

    @Override
    public boolean close(int type, NetWorkListener listener) throws RemoteException {
        return typeCall(NetWorkHandler$Stub.TRANSACTION_close, type, listener);
    }

    @Override
    public void ping(String host, int count, NetWorkListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(host);
            data.writeInt(count);
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            mRemote.transact(NetWorkHandler$Stub.TRANSACTION_ping, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void scanWifi(NetWorkListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            mRemote.transact(NetWorkHandler$Stub.TRANSACTION_scanWifi, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /** open and close: type and listener in, a boolean (as int) back. */
    private boolean typeCall(int code, int type, NetWorkListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(type);
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            mRemote.transact(code, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
