/*
 * Builds a dynamic proxy for an interface that extends ProxyInterface and forwards each call as a
 * synchronous binder transaction with code 0. request writes a Parcel holding the method name, the
 * parameter count and one type code per parameter, with a class name after codes 17 and 21. Each
 * argument then follows through writeValue. The reply begins with an int: any value but -2 is
 * followed by the return value, while -2 is followed by a class name string.
 */
package com.android.implementationprovider;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

/**
 * 用于创造实现者对自己代理类的反代理
 *
 */
class ProxyInterfaceBuilder{
	private static final String TAG = "ResponseInterfaceProxy";

	/**
	 * proxy[代理] 使用方法: TXxx txxx = (TXxx) ProxyInterfaceBuilder.build(TXxx.class, 实现者回调服务接口对象);
	 */
	public static ProxyInterface build(Class<?> classEntity, IBinder responseBinder){
		// Returns null, creating no proxy, when either argument is null or when classEntity is not
		// an interface extending ProxyInterface.
		if (classEntity == null){
			return null;
		}
		if (responseBinder == null){
			return null;
		}
		if(classEntity.isInterface() && ProxyInterface.class.isAssignableFrom(classEntity)){
			MethodProxy<ProxyInterface> invocationHandler = new MethodProxy<>((Class<ProxyInterface>) classEntity, responseBinder);
			return (ProxyInterface) Proxy.newProxyInstance(classEntity.getClassLoader(),
					new Class[] { classEntity }, invocationHandler);
		}else {
			Log.d(TAG,"===clazz is not Interfaceis or is not AssignableFrom ProxyInterface===");
			return null;
		}
	}

	public static class MethodProxy<T> implements InvocationHandler {
		private Class<T> classEntity = null;
		private IBinder responseBinder = null;

		public MethodProxy(Class<T> classEntity, IBinder responseBinder) {
			this.classEntity = classEntity;
			this.responseBinder = responseBinder;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			return request(method, args);
		}

		public Object request(Method method, Object[] args) throws Throwable {
			Parcel data = Parcel.obtain();
			Parcel reply = null;
			Object retObj = null;
			// All type codes precede the argument values in data. For (String, long), data holds
			// 2, 0, 6 and then the two values written by writeValue, each carrying its own type
			// tag.
			setClassType(method.getParameterTypes(), data);
			if(null != args && args.length > 0){// 根据类型将参数放到参数中
				for(int i = 0; i < args.length; i++){
					data.writeValue(args[i]);
				}
			}
			reply = Parcel.obtain();
			
			request(method, data, reply);
			
			int returnType = reply.readInt();
			if (-2 != returnType) {
				retObj = reply.readValue(classEntity.getClassLoader());
			} else {
				String warn = reply.readString();
				// For -2, the string is a class name that is loaded through Class.forName. An
				// exception from that load leaves request; otherwise null is returned.
				Class.forName(warn);
			}
			data.recycle();
			reply.recycle();
			return retObj;
		}
		
		public boolean request(Method method, Parcel data, Parcel reply) {
			boolean r = false;
			Parcel send = Parcel.obtain();
			send.writeString(method.getName());
			// The method name goes first, then all of data is copied in after it. Flags 0 make
			// transact wait for the reply.
			send.appendFrom(data, 0, data.dataSize());
			try {
				r = responseBinder.transact(0, send, reply, 0);
			} catch (RemoteException e) {
				// RemoteException becomes an unchecked RuntimeException, and send is recycled in
				// finally on both paths.
				throw new RuntimeException(e);
			} finally {
				if(null != send)
				send.recycle();
			}
			return r;
		}

		/**
		 * 得到类型
		 * 
		 * @param methodParameterTypes
		 * @return
		 */
		private void setClassType(Class<?>[] methodParameterTypes, Parcel parcel) {
			if(methodParameterTypes == null || methodParameterTypes.length == 0){
				parcel.writeInt(0);
			}else{
				parcel.writeInt(methodParameterTypes.length);
			}
			
			// Codes agree with ProviderProxy's for the shared types, but Parcelable and
			// ProxyInterface have no code here, and exact Object[] gets 17 plus its name.
			// Serializable is tested last, so String keeps 0 rather than 21. Other arrays, being
			// Serializable, get 21, and a non-serializable type throws.
			for (int i = 0; i < methodParameterTypes.length; i++) {
				Class<?> clazz = methodParameterTypes[i];
				if (clazz == String.class) {
					parcel.writeInt(0);
				} else if (clazz == int.class) {
					parcel.writeInt(1);
				} else if (clazz == Map.class) {
					parcel.writeInt(2);
				} else if (clazz == Bundle.class) {
					parcel.writeInt(3);
				} else if (clazz == short.class) {
					parcel.writeInt(5);
				} else if (clazz == long.class) {
					parcel.writeInt(6);
				} else if (clazz == float.class) {
					parcel.writeInt(7);
				} else if (clazz == double.class) {
					parcel.writeInt(8);
				} else if (clazz == boolean.class) {
					parcel.writeInt(9);
				} else if (clazz == CharSequence.class) {
					parcel.writeInt(10);
				} else if (clazz == List.class) {
					parcel.writeInt(11);
				} else if (clazz == boolean[].class) {
					parcel.writeInt(23);
				} else if (clazz == byte[].class) {
					parcel.writeInt(13);
				} else if (clazz == String[].class) {
					parcel.writeInt(14);
				} else if (clazz == CharSequence[].class) {
					parcel.writeInt(24);
				} else if (clazz == int[].class) {
					parcel.writeInt(18);
				} else if (clazz == long[].class) {
					parcel.writeInt(19);
				} else if (clazz == byte.class) {
					parcel.writeInt(20);
				} else if (clazz == Size.class) {
					parcel.writeInt(26);
				} else if (clazz == SizeF.class) {
					parcel.writeInt(27);
				} else if(clazz.isArray() &&
						clazz.getComponentType() == Object.class) {
					parcel.writeInt(17);
					parcel.writeString(clazz.getName());
				}else if (Serializable.class.isAssignableFrom(clazz)) {
					parcel.writeInt(21);
					parcel.writeString(clazz.getName());
				}else {
					throw new RuntimeException(new StringBuffer("Parcel: unable to marshal value ").append(clazz.getName()).toString());
				}
			}

		}

	}

}
