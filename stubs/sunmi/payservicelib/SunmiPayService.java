/*
 * Stand-in for the Sunmi P1N/P2 pay service client. The device SDK is not served by any
 * registry; this holds only what the cashier app uses. The pay service it binds is absent unless a
 * test installs one for PAY_SERVICE_ACTION (for example a
 * com.sunmi.payservice.hardware.aidl.CardChecker).
 */
package sunmi.payservicelib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sunmi.payservice.hardware.aidl.HardwareOpt;

/**
 * Binds the terminal's pay service and exposes its hardware interface once connected.
 */
public class SunmiPayService {

    public static final String PAY_SERVICE_PACKAGE = "com.sunmi.payservice";
    public static final String PAY_SERVICE_ACTION = "sunmi.intent.action.PAY_SERVICE";

    private static final SunmiPayService INSTANCE = new SunmiPayService();

    /** The card hardware; null until the service connects and again after it disconnects. */
    public HardwareOpt mHardwareOpt;

    private ServiceConnection connection;

    public interface ConnCallback {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    private SunmiPayService() {
    }

    public static SunmiPayService getInstance() {
        return INSTANCE;
    }

    /**
     * Starts binding; returns false when no pay service answers the intent, in which case the
     * callback is never called.
     */
    public boolean connectPayService(Context context, final ConnCallback callback) {
        unbindPayService(context);
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mHardwareOpt = HardwareOpt.Stub.asInterface(service);
                callback.onServiceConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mHardwareOpt = null;
                callback.onServiceDisconnected();
            }
        };
        Intent intent = new Intent(PAY_SERVICE_ACTION);
        intent.setPackage(PAY_SERVICE_PACKAGE);
        boolean bound = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        if (bound) {
            connection = conn;
        }
        return bound;
    }

    /** Releases the pay service; does nothing when it is not bound. */
    public void unbindPayService(Context context) {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
            mHardwareOpt = null;
        }
    }
}
