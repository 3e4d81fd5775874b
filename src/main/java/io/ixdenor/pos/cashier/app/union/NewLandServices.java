/*
 * Keeps one process-wide binding to a device service exposed over AIDL, so other code can fetch
 * the AidlDeviceService proxy once it has connected. bindServiceConnection stores the application
 * and a new ServiceConnection and starts the bind; the connection callbacks set or clear the
 * shared proxy and report success to the caller's listener. unbindService releases that stored
 * connection and needs bindServiceConnection to have run first.
 */
package io.ixdenor.pos.cashier.app.union;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalrarix.by.cashier3.util.InvokeUtil;
import com.nld.cloudpos.aidl.AidlDeviceService;

import io.ixdenor.pos.cashier.app.CashierApplication;

public class NewLandServices {

    /**
     * Holder idiom: the instance is created on first access through getInstance, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class NewLandServicesHolder{
        private final static NewLandServices instance=new NewLandServices();
    }
    private NewLandServices(){
    }
    public static synchronized NewLandServices getInstance(){
        return NewLandServicesHolder.instance;
    }

    private CashierApplication application;
    private ServiceConnection connService;
    private AidlDeviceService aidlDeviceService;
    /**
     * Returns null before the first connection and after a disconnect, so callers should check it
     * or wait for onConnectSuccess.
     */
    public AidlDeviceService getAidlDeviceService(){
        return aidlDeviceService;
    }

    /**
     * Binds to the device service that answers the action name, by an explicit intent; the
     * listener is called only on connection, and not again after a disconnect unless the system
     * reconnects.
     */
    public void bindServiceConnection(CashierApplication application, final ServiceConnectedListener serviceConnectedListener){
        // A second call replaces the stored application and connection, so unbindService
        // afterwards releases only the latest one.
        this.application=application;
        connService = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                aidlDeviceService = AidlDeviceService.Stub.asInterface(service);
                serviceConnectedListener.onConnectSuccess();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                aidlDeviceService = null;
            }
        };

        //bind the device service
        Intent intent = InvokeUtil.getExplicitIntent(application, new Intent("nld_cloudpos_device_service"));
        // BIND_AUTO_CREATE creates the service if needed and keeps it running while this binding
        // lasts; the connection callbacks arrive on the main thread.
        application.bindService(intent, connService, Context.BIND_AUTO_CREATE);
    }

    public void unbindService() {
        application.unbindService(connService);
    }

    public interface ServiceConnectedListener{
        void onConnectSuccess();
    }
}
