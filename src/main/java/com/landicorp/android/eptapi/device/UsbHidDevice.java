/*
 * Exposes a USB HID device through a remote service, with one cached instance per package name.
 * Each public operation builds a RemoteInvoker, which fills a request Parcel and sends it with a
 * numeric command through the shared MasterController under that package name. The invoker reads a
 * leading int result code from the reply and then lets the subclass read any further reply fields.
 * A failed request is reported as ERROR_FAIL instead of throwing RequestException.
 */
package com.landicorp.android.eptapi.device;

import android.os.Parcel;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.utils.IntegerBuffer;
import com.landicorp.android.eptapi.utils.Precondition;

import java.util.HashMap;
import java.util.Map;

public class UsbHidDevice
{
    public static final int ERROR_NONE   = 0;
    public static final int ERROR_FAIL   = 1;
    public static final int ERROR_TIMEOUT = 0x8a;
    public static final int ERROR_PARAM   = 0x8b;
    public static final int ERROR_HANDLE  = 0x8c;
    public static final int ERROR_DEVICE  = 0x8d;

    /**
     * Cache keyed by package name; every read and write of it synchronizes on the map itself.
     */
    private static final Map<String, UsbHidDevice> INSTANCES = new HashMap<String, UsbHidDevice>();

	private String packageName;
    private MasterController mMCtl = MasterController.getInstance();

    private UsbHidDevice(String pkgName)
    {
        packageName = pkgName;
    }

    public static UsbHidDevice getInstance()
    {
        // Uses the controller's default app name, so it returns the same cached object as a call
        // that passes that name explicitly.
        return getInstance(MasterController.getInstance().getDefaultAppName());
    }

    public static UsbHidDevice getInstance(String pkgName)
    {
        Precondition.checkNotEmpty(pkgName);
        // The lookup and the insert happen under one lock, so two threads asking for the same new
        // name get a single shared instance.
        synchronized (INSTANCES) {
            if (INSTANCES.containsKey(pkgName)) {
                return INSTANCES.get(pkgName);
            } else {
                UsbHidDevice device = new UsbHidDevice(pkgName);
                INSTANCES.put(pkgName, device);
                return device;
            }
        }
    }
    private static void removeInstance(String pkgName)
    {
        synchronized (INSTANCES) {
            if (INSTANCES.containsKey(pkgName)) {
                INSTANCES.remove(pkgName);
            }
        }
    }

    /**
     * The mode is the only request field; the result is the service's code, or ERROR_FAIL when the
     * request throws.
     */
    public int open(final int mode)
    {
        RemoteInvoker invoker = new RemoteInvoker() {
            @Override
            protected void onRequest(Parcel data) {
            	data.writeInt(mode);
            }            
        };

        return invoker.invoke(5633);
    }

    public int close()
    {
        // No overrides, so an empty request is sent and only the result code is read back.
        RemoteInvoker invoker = new RemoteInvoker() {
        };
        return invoker.invoke(5634);
    }

    public int write(final byte[] inData, final IntegerBuffer actLen, final int timeout)
    {
        Precondition.checkNotNull( inData );
        Precondition.checkNotNull( actLen );
        Precondition.checkArgument( timeout >= 0 );

        // The request carries the bytes first and then the timeout; after the result code, the
        // reply holds the count actually written, which goes into actLen.
        RemoteInvoker invoker = new RemoteInvoker() {
            @Override
            protected void onRequest(Parcel data) {
            	data.writeByteArray( inData );
            	data.writeInt( timeout );
            }

            @Override
            protected void onResponse(Parcel data) {
                if (actLen != null) {
                    actLen.setData(data.readInt());
                }
            }
        };
        return invoker.invoke(5635);
    }
    
    /**
     * Sends the two enum codes with the type first; for example, HID_SEND_MODE with
     * CHINSE_MODE_TO_CODEPAGE writes 1 and then 3.
     */
    public int setMode( final ModeType type, final ModeValue mode )
    {
    	Precondition.checkNotNull( type );
    	Precondition.checkNotNull( mode );
    	
    	RemoteInvoker invoker = new RemoteInvoker() {
            @Override
            protected void onRequest(Parcel data) {
                data.writeInt( type.value );
                data.writeInt( mode.value );
            }

        };
        return invoker.invoke(5636);
    }

    /**
     * Both hooks default to no-ops, so a subclass overrides only the side it needs.
     */
    private abstract class RemoteInvoker
    {
        public final int invoke(int cmd)
        {
            // Stays ERROR_FAIL if the request throws before a reply code is read.
            int code = ERROR_FAIL;
            Parcel request = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                onRequest(request);
                mMCtl.request(packageName, cmd, request, reply);
                // The first reply int is always the status, and onResponse runs even when it is
                // nonzero, so overrides read the fields that follow it.
                code = reply.readInt();
                onResponse(reply);
            } catch (RequestException e) {
                e.printStackTrace();
                code = ERROR_FAIL;
            } finally {
                // Both parcels are recycled on every path, so hooks must not keep references to
                // them after returning.
                request.recycle();
                reply.recycle();
            }
            return code;
        }

        protected void onRequest(Parcel data) {
        }

        protected void onResponse(Parcel reply) {
        }
    }
    
    /**
     * value is the wire code that setMode writes.
     */
    public enum ModeType
    {
        HID_SEND_MODE( 0x01 );
        
        private final int value;
        private ModeType(int value)
        {
            this.value = value;
        }
    }
    public enum ModeValue
    {
    	CHINSE_MODE_ORIGIN( 0x00 ),
    	CHINSE_MODE_TO_CODEPAGE( 0x03 ),
    	CHINSE_MODE_DISABLE( 0x0004 ),
    	CHINSE_MODE_TO_UNICODE( 0x0005 );
        
        private final int value;
        private ModeValue(int value)
        {
            this.value = value;
        }
    }

}
