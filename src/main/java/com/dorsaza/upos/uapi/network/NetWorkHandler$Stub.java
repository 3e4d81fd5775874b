/*
 * Server-side Binder base that turns incoming transactions for the NetWorkHandler interface into
 * calls on abstract methods that a subclass implements. The constructor registers this object
 * under DESCRIPTOR, so asInterface hands in-process callers the object itself and wraps any other
 * binder in NetWorkHandler$Stub$Proxy. onTransact checks the interface token, reads the arguments
 * in the order the sender wrote them, calls the implementation, and writes a no-exception marker
 * plus any return value to the reply.
 */
package com.dorsaza.upos.uapi.network;

public abstract class NetWorkHandler$Stub extends android.os.Binder implements com.dorsaza.upos.uapi.network.NetWorkHandler
{
  /**
   * Interface token shared by attachInterface and every enforceInterface check, so a parcel
   * carrying a different token is rejected before any argument is read.
   */
  private static final java.lang.String DESCRIPTOR = "com.dorsaza.upos.uapi.network.NetWorkHandler";
  /**
   * Codes are fixed offsets from FIRST_CALL_TRANSACTION (scanWifi is +4), and the sending side
   * must use the same numbers for each method.
   */
  static final int TRANSACTION_setNetworkConfig = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  static final int TRANSACTION_open = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
  static final int TRANSACTION_close = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
  static final int TRANSACTION_ping = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
  static final int TRANSACTION_scanWifi = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
  public NetWorkHandler$Stub()
  {
    // Registering here lets queryLocalInterface on this binder return this object, which is what
    // asInterface relies on for same-process calls.
    this.attachInterface(this, DESCRIPTOR);
  }
 /**
  * Cast an IBinder object into an com.dorsaza.upos.uapi.network.NetWorkHandler interface,
  * generating a proxy if needed.
  */
  public static com.dorsaza.upos.uapi.network.NetWorkHandler asInterface(android.os.IBinder obj)
  {
    if ((obj==null)) {
      return null;
    }
    // A non-null local interface means caller and implementation share a process, so calls skip
    // parceling; otherwise a proxy marshals each call.
    android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
    if (((iin!=null)&&(iin instanceof com.dorsaza.upos.uapi.network.NetWorkHandler))) {
      return ((com.dorsaza.upos.uapi.network.NetWorkHandler)iin);
    }
    return new NetWorkHandler$Stub$Proxy(obj);
  }
  @Override public android.os.IBinder asBinder()
  {
    return this;
  }
  @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
  {
    switch (code)
    {
      // Descriptor queries are answered without enforceInterface because they carry no token.
      case INTERFACE_TRANSACTION:
      {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      case TRANSACTION_setNetworkConfig:
      {
        data.enforceInterface(DESCRIPTOR);
        android.os.Bundle _arg0;
        // The Bundle is preceded by an int flag: 0 means null, anything else means a parcelled
        // Bundle follows.
        if ((0!=data.readInt())) {
          _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
        }
        else {
          _arg0 = null;
        }
        int _result = this.setNetworkConfig(_arg0);
        reply.writeNoException();
        reply.writeInt(_result);
        return true;
      }
      case TRANSACTION_open:
      {
        data.enforceInterface(DESCRIPTOR);
        int _arg0;
        _arg0 = data.readInt();
        com.dorsaza.upos.uapi.network.NetWorkListener _arg1;
        // The listener arrives as a strong binder and asInterface converts it to a local object or
        // proxy; a null binder yields null.
        _arg1 = com.dorsaza.upos.uapi.network.NetWorkListener$Stub.asInterface(data.readStrongBinder());
        boolean _result = this.open(_arg0, _arg1);
        reply.writeNoException();
        // Booleans travel as int 1 for true and 0 for false.
        reply.writeInt(((_result)?(1):(0)));
        return true;
      }
      case TRANSACTION_close:
      {
        data.enforceInterface(DESCRIPTOR);
        int _arg0;
        _arg0 = data.readInt();
        com.dorsaza.upos.uapi.network.NetWorkListener _arg1;
        _arg1 = com.dorsaza.upos.uapi.network.NetWorkListener$Stub.asInterface(data.readStrongBinder());
        boolean _result = this.close(_arg0, _arg1);
        reply.writeNoException();
        reply.writeInt(((_result)?(1):(0)));
        return true;
      }
      case TRANSACTION_ping:
      {
        data.enforceInterface(DESCRIPTOR);
        java.lang.String _arg0;
        _arg0 = data.readString();
        int _arg1;
        _arg1 = data.readInt();
        com.dorsaza.upos.uapi.network.NetWorkListener _arg2;
        _arg2 = com.dorsaza.upos.uapi.network.NetWorkListener$Stub.asInterface(data.readStrongBinder());
        // ping returns nothing, so the reply holds only the no-exception marker.
        this.ping(_arg0, _arg1, _arg2);
        reply.writeNoException();
        return true;
      }
      case TRANSACTION_scanWifi:
      {
        data.enforceInterface(DESCRIPTOR);
        com.dorsaza.upos.uapi.network.NetWorkListener _arg0;
        _arg0 = com.dorsaza.upos.uapi.network.NetWorkListener$Stub.asInterface(data.readStrongBinder());
        this.scanWifi(_arg0);
        reply.writeNoException();
        return true;
      }
      default:
      {
        // Unknown codes fall through to Binder's default handling, which reports them as
        // unhandled.
        return super.onTransact(code, data, reply, flags);
      }
    }
  }
}
