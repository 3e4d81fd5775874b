/*
 * Stand-in for the Sunmi (woyou) printer service's result callback interface. The device SDK is
 * not served by any registry; this holds only what the cashier app uses.
 */
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives the outcome of each printer service call.
 */
public interface ICallback extends IInterface {

    /** Called when a command finished; isSuccess tells whether it was carried out. */
    void onRunResult(boolean isSuccess) throws RemoteException;

    /** Called with a text answer of a command that returns one. */
    void onReturnString(String result) throws RemoteException;

    /** Called when a command failed, with the printer's error code and message. */
    void onRaiseException(int code, String msg) throws RemoteException;

    /**
     * Local binder base for callback implementations; callers pass it directly to an in-process
     * service.
     */
    abstract class Stub extends Binder implements ICallback {
        /**
         * Unlike an AIDL-generated stub, this one has no onTransact, so binder transactions never
         * reach these methods.
         */
        public static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.ICallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
