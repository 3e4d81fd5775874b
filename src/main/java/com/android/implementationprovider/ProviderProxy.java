/*
 * Turns calls on a Java interface into ContentResolver.call requests to a content provider and
 * maps each reply to a return value. create builds a dynamic proxy whose MethodProxy handler sends
 * each call through run. In run, setClassType stores one numeric code per parameter and setArgs
 * stores each argument under 'p' plus its index. The reply bundle then yields the result, a
 * default value or an exception.
 */
package com.android.implementationprovider;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

public class ProviderProxy{
	private static final String TAG = "ImplementProxy";
	private Context context = null;
	private String authority = null;

	/**
	 * proxy[代理] 使用方法: TXxx txxx = new ProviderProxy(context,来源).create(txxx.class);
	 */
	public ProviderProxy(Context context, String authority) {
		this.context = context;
		this.authority = authority;
	}
	
	/**
	 * create[创造]
	 * @param <T>
	 *            将要被解析的类型
	 * @param classEntity
	 *            将要被解析的实体
	 * @return
	 */
	public <T> T create(Class<T> classEntity) {
		MethodProxy<T> invocationHandler = new MethodProxy<T>(context);
		invocationHandler.setProvider(authority);
		invocationHandler.setTClass(classEntity);
		// Proxy.newProxyInstance accepts only interfaces, so a non-interface classEntity throws
		// IllegalArgumentException. Authority and class are set on the handler first because run
		// reads both on every call.
		return (T) Proxy.newProxyInstance(classEntity.getClassLoader(),
				new Class[] { classEntity }, invocationHandler);
	}
	
	/**
	 * create[创造]
	 * @param <T>
	 *            将要被解析的类型
	 * @param classEntity
	 *            将要被解析的实体
	 * @param type
	 *            实现类型
	 * @return
	 */
	public <T> T create(Class<T> classEntity, final int type) {
		// Unlike the overload above, which leaves it at 0, type is sent as 'impl type' in every
		// request.
		MethodProxy<T> invocationHandler = new MethodProxy<T>(context, type);
		invocationHandler.setProvider(authority);
		invocationHandler.setTClass(classEntity);
		return (T) Proxy.newProxyInstance(classEntity.getClassLoader(),
				new Class[] { classEntity }, invocationHandler);
	}
	
	/**
	 * Handler holding one ContentResolver. authority and classEntity arrive later through
	 * setProvider and setTClass and must be set before any proxied call.
	 */
	static class MethodProxy<T> implements InvocationHandler {
		private Class<T> classEntity = null;
		private Context context = null;
		private ContentResolver resolver = null;
		private int type = 0;
		private String authority;

		public MethodProxy(Context context) {
			this.context = context;
			this.resolver = context.getContentResolver();
		}

		public MethodProxy(Context context, int type) {
			this.context = context;
			this.resolver = context.getContentResolver();
			this.type = type;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// equals, hashCode, toString and other Object methods run on this handler instead of
			// reaching the provider. A failure is printed and answered with null.
			if (Object.class.equals(method.getDeclaringClass())) {
				try {
					return method.invoke(this, args);
				} catch (Throwable e) {
					e.printStackTrace();
					return null;
				}
			} else {
				return run(method, args, type);
			}
		}

		private Object run(Method method, Object[] args, int type) {
			Bundle bundle = new Bundle();
			bundle.putInt("impl type", type);
			// A method without parameters gets null args, so only the count 0 is sent and no type
			// codes or 'p' keys are written.
			if (args == null) {
				bundle.putInt("num of param", 0);
			} else {
				bundle.putInt("num of param", args.length);
				int[] clsTypes = setClassType(bundle, method.getParameterTypes());
				setArgs(bundle, clsTypes, args);
			}

			// The interface's binary name is passed as the call's method and the method name as
			// its argument. A null reply becomes exception code 1 carrying the interface name.
			Bundle reault = resolver.call(Uri.parse("content://"+ authority),
					classEntity.getName(), method.getName(), bundle);
			// -2 marks a missing reply. For a reply that is present, an absent 'r invoking case'
			// reads as 0.
			int r_case_of_invocation = -2;
			if (null == reault) {
				reault = new Bundle();
				reault.putInt("r exception", 1);
				reault.putString("r exception msg", classEntity.getName());
			} else {
				r_case_of_invocation = reault.getInt("r invoking case");
			}

			// Case 0 returns the value under 'r object' as the result. Any value other than 0 and
			// -2 throws NullPointerException, and -2 goes on to the error codes below.
			if (0 == r_case_of_invocation) {
				return reault.get("r object");
			} else if (-2 != r_case_of_invocation) {
				throw new NullPointerException("框架泄漏，请提供详细信息给框架开发人员调试！！");
			}
			// 出现过异常的情况会进行处理
			StringBuffer sb;
			// Codes 1, 2 and 3 log a warning and return a default for the return type, so the
			// caller carries on. Code 4 logs an error and throws a RuntimeException with a fixed
			// message. Any other code, including 0 when 'r exception' is absent, logs at debug
			// level and throws with the provider's exception name and message.
			switch (reault.getInt("r exception")) {
			case 1:
				Log.w(TAG, new StringBuffer("提供者没有这个类[").append(
						reault.getString("r exception msg"))
						.append("]，请尽快更新提供者！！").toString());
				return setReturnDefaut(method.getReturnType());
			case 3:
				Log.w(TAG, new StringBuffer("提供者的这个接口[").append(
						reault.getString("r exception msg"))
						.append("]与您的不一致，请尽快更新提供者！！").toString());
				return setReturnDefaut(method.getReturnType());
			case 2:
				Log.w(TAG, new StringBuffer("提供者的没有这个接口[").append(
						reault.getString("r exception msg"))
						.append("]，请尽快更新提供者！！").toString());
				return setReturnDefaut(method.getReturnType());
			case 4:
				sb = new StringBuffer("提供者出现错误， 错误类型为[");
				sb.append(reault.getString("r exception name")).append("]。\n错误描述如下:\n");
				sb.append(reault.getString("r exception msg"));
				Log.e(TAG, sb.toString());
				throw new RuntimeException("提供者执行错误");
			default:
				sb = new StringBuffer("提供者出现错误， 错误类型为[");
				sb.append(reault.getString("r exception name")).append("]。\n错误描述如下:\n");
				sb.append(reault.getString("r exception msg"));
				Log.d(TAG, sb.toString());
				throw new RuntimeException(sb.toString());
			}
		}

		/**
		 * 得到类型
		 * 
		 * @param bundle
		 * @param methodParameterTypes
		 * @return
		 */
		private int[] setClassType(Bundle bundle, Class<?>[] methodParameterTypes) {
			// For example, (String, int, long[]) gives {0, 1, 19}, stored under 'class types of
			// this method'. Test order matters: ProxyInterface is checked before Parcelable, and a
			// Parcelable that is also Serializable skips code 4.
			int[] clsTypes = new int[methodParameterTypes.length];
			for (int i = 0; i < methodParameterTypes.length; i++) {
				Class<?> clazz = methodParameterTypes[i];
				if (clazz == String.class) {
					clsTypes[i] = 0;
				} else if (clazz == int.class) {
					clsTypes[i] = 1;
				} else if (clazz == short.class) {
					clsTypes[i] = 5;
				} else if (clazz == Bundle.class) {
					clsTypes[i] = 3;
				} else if (clazz == long.class) {
					clsTypes[i] = 6;
				} else if (clazz == float.class) {
					clsTypes[i] = 7;
				} else if (clazz == double.class) {
					clsTypes[i] = 8;
				} else if (clazz == boolean.class) {
					clsTypes[i] = 9;
				} else if (clazz == CharSequence.class) {
					clsTypes[i] = 10;
				} else if (clazz == boolean[].class) {
					clsTypes[i] = 23;
				} else if (clazz == byte[].class) {
					clsTypes[i] = 13;
				} else if (clazz == String[].class) {
					clsTypes[i] = 14;
				} else if (clazz == CharSequence[].class) {
					clsTypes[i] = 24;
				} else if (clazz == Parcelable[].class) {
					clsTypes[i] = 16;
				} else if (clazz == int[].class) {
					clsTypes[i] = 18;
				} else if (clazz == long[].class) {
					clsTypes[i] = 19;
				} else if (clazz == byte.class) {
					clsTypes[i] = 20;
				} else if (clazz == Size.class) {
					clsTypes[i] = 26;
				} else if (clazz == SizeF.class) {
					clsTypes[i] = 27;
				} else if (clazz == List.class) {
					clsTypes[i] = 11;
				} else if (clazz == Map.class) {
					clsTypes[i] = 2;
				} else if(ProxyInterface.class.isAssignableFrom(clazz)){
					Log.d(TAG,"=====ProxyInterface====");
					clsTypes[i] = 28;
					// Code 28 also records the declared interface name under 'c name of _p' plus
					// the parameter index.
					bundle.putString("c name of _p" + i, clazz.getName());
				}else if (Parcelable.class.isAssignableFrom(clazz)
						&& !Serializable.class.isAssignableFrom(clazz)) {
					clsTypes[i] = 4;
				}else if (null != clazz && clazz instanceof Serializable) {
					if (!Serializable.class.isAssignableFrom(clazz)) {
						throw new RuntimeException(new StringBuffer("unable to marshal value ")
								.append(clazz.getName()).toString());
					}
					clsTypes[i] = 21;
					bundle.putString("c name of _s" + i, clazz.getName());
				}
			}
			bundle.putIntArray("class types of this method", clsTypes);
			
			return clsTypes;
		}

		/**
		 * 根据类型将参数放到参数中
		 * 
		 * @param methodArgs
		 * @param clsTypes
		 * @param args
		 */
		private void setArgs(Bundle methodArgs, int[] clsTypes, Object[] args) {
			// Loops over the codes, one per declared parameter, and args has the same length.
			for (int i = 0; i < clsTypes.length; i++) {
				getObjectByClassType(methodArgs, i, clsTypes[i], args[i]);
			}
		}

		/**
		 * 在参数bundle中根据类型将参数放入
		 * 
		 * @param methodArgs
		 * @param i
		 * @param clsType
		 * @param object
		 */
		private void getObjectByClassType(Bundle methodArgs, int i, int clsType, Object object) {
			// Primitive codes unbox the wrapper the proxy supplies. For example, an int 5 passed
			// as the first argument arrives as Integer 5 and is stored by putInt under 'p0'.
			switch (clsType) {
			case 0:
				methodArgs.putString("p" + i,(String) object);
				break;

			case 1:
				methodArgs.putInt("p" + i,
						(Integer) object);
				break;

			case 5:
				methodArgs.putShort("p" + i,
						(Short) object);
				break;

			case 3:
				methodArgs.putBundle("p" + i,
						(Bundle) object);
				break;

			case 4:
				methodArgs.putParcelable("p" + i,
						(Parcelable) object);
				break;

			case 6:
				methodArgs.putLong("p" + i,
						(Long) object);
				break;

			case 7:
				methodArgs.putFloat("p" + i,
						(Float) object);
				break;

			case 8:
				methodArgs.putDouble("p" + i,
						(Double) object);
				break;

			case 9:
				methodArgs.putBoolean("p" + i,
						(Boolean) object);
				break;

			case 10:
				methodArgs.putCharSequence("p" + i,
						(CharSequence) object);
				break;

			case 23:
				methodArgs.putBooleanArray("p" + i,
						(boolean[]) object);
				break;

			case 13:
				methodArgs.putByteArray("p" + i,
						(byte[]) object);
				break;

			case 14:
				methodArgs.putStringArray("p" + i,
						(String[]) object);
				break;

			case 24:
				methodArgs.putCharSequenceArray("p" + i,
						(CharSequence[]) object);
				break;

			case 16:
				methodArgs.putParcelableArray("p" + i,
						(Parcelable[]) object);
				break;

			case 18:
				methodArgs.putIntArray("p" + i,
						(int[]) object);
				break;

			case 19:
				methodArgs.putLongArray("p" + i,
						(long[]) object);
				break;

			case 20:
				methodArgs.putByte("p" + i,
						(Byte) object);
				break;

			case 26:
				methodArgs.putSize("p" + i,
						(Size) object);
				break;

			case 27:
				methodArgs.putSizeF("p" + i,
						(SizeF) object);
				break;
			case 28:
				// The argument travels as a binder wrapping the object. Its runtime class name
				// goes under 'c name of _p', which carries no index.
				methodArgs.putString("c name of _p", object.getClass().getName());
				DealProxyInterfaceBinder binder = new DealProxyInterfaceBinder((ProxyInterface)object);
				methodArgs.putBinder("p" + i, binder);
				break;
			// Codes 2, 11 and 21 land here, so Map and List arguments also go through
			// putSerializable and must be Serializable objects at run time.
			default:
				methodArgs.putSerializable("p" + i,
						(Serializable) object);
				break;
			}

		}

		/**
		 * 得到默认值，void不再这个范围内
		 * 
		 * @param returnType
		 * @return
		 */
		private Object setReturnDefaut(Class<?> returnType) {
			// Supplies the result for error codes 1 to 3: zero for primitives, empty arrays, an
			// empty Bundle, and a 0 by 0 Size or SizeF. String, CharSequence, List, Map, void and
			// any other type get null.
			if (returnType == String.class) {
				return null;
			} else if (returnType == int.class) {
				return 0;
			} else if (returnType == short.class) {
				return (short) 0;
			} else if (returnType == Bundle.class) {
				return new Bundle();
			} else if (returnType == long.class) {
				return 0l;
			} else if (returnType == float.class) {
				return 0f;
			} else if (returnType == double.class) {
				return 0d;
			} else if (returnType == boolean.class) {
				return false;
			} else if (returnType == CharSequence.class) {
				return null;
			} else if (returnType == boolean[].class) {
				return new boolean[0];
			} else if (returnType == byte[].class) {
				return new byte[0];
			} else if (returnType == String[].class) {
				return new String[0];
			} else if (returnType == CharSequence[].class) {
				return new CharSequence[0];
			} else if (returnType == Parcelable[].class) {
				return new Parcelable[0];
			} else if (returnType == int[].class) {
				return new int[0];
			} else if (returnType == long[].class) {
				return new long[0];
			} else if (returnType == byte.class) {
				return (byte) 0;
			} else if (returnType == Size.class) {
				return new Size(0, 0);
			} else if (returnType == SizeF.class) {
				return new SizeF(0, 0);
			} else if (returnType == List.class) {
				return null;
			} else if (returnType == Map.class) {
				return null;
			} else if (null != returnType && returnType instanceof Serializable) {
			}
			return null;
		}
		
		public void setProvider(String authority){
			this.authority = authority;
		}
		
		public void setTClass(Class<T> tcls){
			this.classEntity = tcls;
		}

	}

}
