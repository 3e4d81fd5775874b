/*
 * Defines a binder interface whose five methods each return another IBinder, so a client reaches
 * each separate service through this one entry point. Stub is the server side: a subclass
 * implements the five methods, and onTransact maps each incoming transaction code to one of them
 * and writes the returned binder into the reply. Proxy is the client side: each method sends an
 * interface token under the matching code, waits for the reply, rethrows any exception the server
 * recorded, and reads the binder back. Callers get one or the other from Stub.asInterface rather
 * than constructing Proxy themselves.
 */
package com.dorsaza.tms.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

//TMS对外提供的AIDL接口
public interface ITmsAidl extends IInterface {
	//获取登入服务
	public IBinder getLoginService() throws RemoteException;
	//获取TMS查询服务
	public IBinder getTssQueryDataService() throws RemoteException;
	//获取TMS操作服务
	public IBinder getTssRequestService() throws RemoteException;
	//获取应用操作服务
	public IBinder getAppRequestService() throws RemoteException;
	//获取应用交互服务
	public IBinder getAppInteractService() throws RemoteException;

	abstract class Stub extends Binder implements ITmsAidl {
		/**
		 * Interface token written by Proxy and checked by Stub; both sides must use the same
		 * string or enforceInterface rejects the call, and INTERFACE_TRANSACTION answers with it.
		 */
		private static final String DESCRIPTOR = "com.dorsaza.tms.aidl.ITmsAidl";

		/**
		 * Transaction codes shared by Stub and Proxy; each value selects one method in onTransact,
		 * so changing a value on one side alone would route a call to the wrong service.
		 */
		static final int TRANSACTION_getLoginService = 1;
		static final int TRANSACTION_getTssQueryDataService = 2;
		static final int TRANSACTION_getTssRequestService = 3;
		static final int TRANSACTION_getAppRequestService = 4;
		static final int TRANSACTION_getAppInteractService = 5;

		public Stub() {
			// Registering this object under the descriptor lets queryLocalInterface in asInterface
			// return it directly when the caller is in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ITmsAidl asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A non-null local interface means the binder lives in this process, so its object is
			// used without marshalling; otherwise a Proxy wraps the remote binder and every call
			// goes through transact.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof ITmsAidl) {
				return (ITmsAidl) iin;
			}

			return new Proxy(obj);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			IBinder _result;
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_getLoginService:
				// Each case first checks the token the Proxy wrote, then calls the implementation
				// and writes the no-exception header before the binder, the same order in which
				// Proxy reads them back.
				data.enforceInterface(DESCRIPTOR);
				_result = getLoginService();
				reply.writeNoException();
				reply.writeStrongBinder(_result);
				return true;
			case TRANSACTION_getTssQueryDataService:
				data.enforceInterface(DESCRIPTOR);
				_result = getTssQueryDataService();
				reply.writeNoException();
				reply.writeStrongBinder(_result);
				return true;
			case TRANSACTION_getTssRequestService:
				data.enforceInterface(DESCRIPTOR);
				_result = getTssRequestService();
				reply.writeNoException();
				reply.writeStrongBinder(_result);
				return true;
			case TRANSACTION_getAppRequestService:
				data.enforceInterface(DESCRIPTOR);
				_result = getAppRequestService();
				reply.writeNoException();
				reply.writeStrongBinder(_result);
				return true;
			case TRANSACTION_getAppInteractService:
				data.enforceInterface(DESCRIPTOR);
				_result = getAppInteractService();
				reply.writeNoException();
				reply.writeStrongBinder(_result);
				return true;
			}
			// Codes not handled above, including unknown values, fall through to Binder's default
			// handling.
			return super.onTransact(code, data, reply, flags);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements ITmsAidl {
			/**
			 * Remote binder that every method transacts on; asBinder hands it out unchanged.
			 */
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public IBinder getLoginService() throws RemoteException {
				// Parcels come from the pool and are recycled in finally, so they are returned
				// even when transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				IBinder _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getLoginService, _data, _reply, 0);
					// readException rethrows an exception the server side recorded, so the binder
					// is only read after a successful call.
					_reply.readException();
					_result = _reply.readStrongBinder();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public IBinder getTssQueryDataService() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				IBinder _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Same sequence as getLoginService, with code 2.
					mRemote.transact(Stub.TRANSACTION_getTssQueryDataService, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readStrongBinder();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public IBinder getTssRequestService() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				IBinder _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Same sequence, with code 3.
					mRemote.transact(Stub.TRANSACTION_getTssRequestService, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readStrongBinder();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public IBinder getAppRequestService() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				IBinder _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Same sequence, with code 4.
					mRemote.transact(Stub.TRANSACTION_getAppRequestService, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readStrongBinder();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public IBinder getAppInteractService() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				IBinder _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Same sequence, with code 5; the app-interaction binder fetched here is what
					// IAppInteractCallbackImpl wraps.
					mRemote.transact(Stub.TRANSACTION_getAppInteractService, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readStrongBinder();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

		}
	}
}
