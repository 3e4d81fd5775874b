/*
 * Stand-in for the UMS UPOS network AIDL stub of the same name (the UPOS service and its
 * interface files are not available).
 */
package com.dorsaza.upos.uapi.network;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Base of a NetWorkListener; asInterface turns a received binder back into a listener (the local
 * object itself when it lives in this process).
 */
public abstract class NetWorkListener$Stub extends Binder implements NetWorkListener {

    private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.network.NetWorkListener";

    public NetWorkListener$Stub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    public static NetWorkListener asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof NetWorkListener) {
            return (NetWorkListener) iin;
        }
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** A listener living in another process, reached through its binder. */
    private static class Proxy implements NetWorkListener {
        private final IBinder mRemote;

        Proxy(IBinder remote) {
            mRemote = remote;
        }

        @Override
        public IBinder asBinder() {
            return mRemote;
        }
    }
}
