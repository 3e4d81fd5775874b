/*
 * Lets another process call back into a local ProxyInterface object through a binder transaction.
 * onTransact reads the whole request in a fixed order: method name, parameter count, one type code
 * per parameter, then the argument values. It then picks a public method of the callback by name
 * and parameter count and invokes it. The method's result or the failure is written to the reply.
 * Only the final callback field is kept, so each transaction stands alone.
 */
package com.android.implementationprovider;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Carries a callback object (a ProxyInterface) to the provider process as a binder. The provider
 * calls it back through ProxyInterfaceBuilder, which sends the method name, the parameter count,
 * one type code per parameter (codes 17 and 21 followed by a class name) and the arguments; this
 * binder invokes that method on the callback and replies with status 0 and the returned value,
 * or status -2 and the name of the exception class when the call cannot be made.
 */
public class DealProxyInterfaceBinder extends Binder {
    private static final String TAG = "DealProxyInterface";

    /**
     * The object whose public methods are invoked; its class loader is also used to rebuild the
     * arguments.
     */
    private final ProxyInterface proxyInterface;

    public DealProxyInterfaceBinder(ProxyInterface proxyInterface) {
        this.proxyInterface = proxyInterface;
    }

    public ProxyInterface getProxyInterface() {
        return proxyInterface;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only transaction code 0 carries a call; any other code gets Binder's default handling.
        if (code != 0) {
            return super.onTransact(code, data, reply, flags);
        }
        String methodName = data.readString();
        int count = data.readInt();
        // The type codes are read and dropped, and so are the class names that follow codes 17 and
        // 21, only to move the parcel past them to the argument values; the method is matched by
        // count alone, not by these types.
        for (int i = 0; i < count; i++) {
            int type = data.readInt();
            if (type == 17 || type == 21) {
                data.readString();
            }
        }
        // readValue needs a loader that can see the callback's own classes to rebuild Parcelable
        // or Serializable arguments.
        ClassLoader loader = proxyInterface.getClass().getClassLoader();
        Object[] args = new Object[count];
        for (int i = 0; i < count; i++) {
            args[i] = data.readValue(loader);
        }
        try {
            Object result = findMethod(methodName, count).invoke(proxyInterface, args);
            // The reply is checked for null before writing, both here and in writeFailure.
            if (reply != null) {
                reply.writeInt(0);
                reply.writeValue(result);
            }
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException e) {
            Log.w(TAG, "cannot call " + methodName, e);
            writeFailure(reply, e);
        } catch (InvocationTargetException e) {
            // The cause is reported, so the caller sees the callback's own exception class rather
            // than InvocationTargetException.
            Log.w(TAG, methodName + " failed", e.getCause());
            writeFailure(reply, e.getCause());
        }
        // True even after a failure, because the failure is already written into the reply as
        // status -2.
        return true;
    }

    /**
     * The public method of the callback with that name and parameter count.
     */
    private Method findMethod(String name, int count) throws NoSuchMethodException {
        // getMethods also lists inherited public methods; with two overloads of the same name and
        // count, whichever comes first in this list is invoked.
        for (Method method : proxyInterface.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == count) {
                // Without this, a public method declared in a class that is not itself public,
                // such as an anonymous class, would fail with IllegalAccessException.
                method.setAccessible(true);
                return method;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static void writeFailure(Parcel reply, Throwable e) {
        if (reply != null) {
            reply.writeInt(-2);
            reply.writeString(e.getClass().getName());
        }
    }
}
