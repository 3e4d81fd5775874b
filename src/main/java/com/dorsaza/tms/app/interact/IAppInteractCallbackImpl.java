/*
 * Binder callback object that also manages its own connection to the remote service: bindService
 * connects, asks the top-level interface for the app-interaction service and passes it, or null on
 * any failure, to the listener. unbindService releases the connection, and the three callback
 * methods are empty defaults that callers override to receive calls from the remote side.
 */
package com.dorsaza.tms.app.interact;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorsaza.tms.aidl.IAppInteractCallback;
import com.dorsaza.tms.aidl.IAppInteractService;
import com.dorsaza.tms.aidl.ITmsAidl;

public class IAppInteractCallbackImpl extends IAppInteractCallback.Stub {

    public IAppInteractCallbackImpl(Context context) {
        this.mContext = context;
    }

    private Context mContext = null;
    private ServiceConnection mConn = null;


    /**
     * Any earlier connection is released first, so calling bindService twice leaves only one
     * connection held by this object.
     */
    public void bindService(final IAppInteractCallbackImpllListener listener) {

        //绑定之前先进行解绑
        unbindService();

        Intent bindIntent = null;
        // Binding needs an explicit target, so the service's package is set alongside the action.
        bindIntent = new Intent("com.dorsaza.intent.action.TmsAidlService");
        //设置服务所在的包名
        bindIntent.setPackage("com.dorsaza.tms");

        mConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                IAppInteractService appInteractService = null;
                // Any exception during the lookup, including a RemoteException from
                // getAppInteractService, leaves the result null, so the listener sees the same
                // null as when binding fails.
                try {
                    ITmsAidl iTmsAidl = ITmsAidl.Stub.asInterface(service);
                    IBinder binder = iTmsAidl.getAppInteractService();
                    appInteractService = IAppInteractService.Stub.asInterface(binder);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                listener.onBinded(appInteractService);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        // BIND_AUTO_CREATE starts the service if it is not running; on false the listener is
        // called synchronously with null, before this method returns.
        boolean isOk = mContext.bindService(bindIntent, mConn, Context.BIND_AUTO_CREATE);
        if (!isOk) {

            listener.onBinded(null);

        }
    }

    public void unbindService() {

        // mConn is cleared after unbinding, so a second call does nothing.
        if (mContext != null && mConn != null) {
            mContext.unbindService(mConn);
            mConn = null;
        }
    }

    public interface IAppInteractCallbackImpllListener {

        public void onBinded(IAppInteractService appInteractService);
    }

    @Override
    public String getPayParamData(int paymentType) throws RemoteException {

        // Default returns null; AppInteractHelper overrides the callbacks it needs, and instances
        // that don't override keep these defaults.
        return null;
    }

    @Override
    public String onBillGenerated(int paymentType,String resultJson) throws RemoteException {


        return null;
    }

    @Override
    public void onPayReturned(int payType, String resultJson) throws RemoteException {


    }
}
