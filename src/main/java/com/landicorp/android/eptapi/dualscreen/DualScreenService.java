/*
 * Keeps one process-wide binding to the dual-screen manager service and hands its binder to
 * DualScreenProxy. init must supply a Context before connect is called. connect either reports
 * ready at once when a live binder is held, or binds by explicit component name and waits for
 * onServiceConnected. Attaching stores the binder, passes it to the proxy and links a death
 * recipient, and disconnection or binder death detaches both. The listener is one-shot: whichever
 * of ready, error or disconnect fires first clears it.
 */
package com.landicorp.android.eptapi.dualscreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.landicorp.android.eptapi.log.Logger;

class DualScreenService
{
    static final Logger logger = Logger.getLogger(DualScreenService.class);
    private static final DualScreenService instance = new DualScreenService();
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private IBinder serviceBinder;
    private DSMConnectListener listener;
    private Context mContext;

    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            logger.debug("------------- service [com.android.dualscreenmanager] connected! -------------");
            DualScreenService.this.attachService(service);
            notifyReady();
        }
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            logger.error("------------- service [com.android.dualscreenmanager] disconnected! -------------");
            detachService();
            notifyDisconnect();
        }
    };

    private DualScreenService()
    {
    }

    public static DualScreenService me()
    {
        return instance;
    }


    public void init(Context context)
    {
        mContext = context;
    }

    public void connect(final DSMConnectListener listener)
    {
        this.listener = listener;
        // Checks liveness, not just non-null, so a binder that has died leads to a fresh bind.
        if(isConnected())
        {
            notifyReady();
            return;
        }
        final Intent intent = new Intent();
        intent.setClassName("com.android.dualscreenmanager", "com.android.dualscreenmanager.DualScreenManagerService");
        // A false result means binding could not start, so the listener gets onError right away.
        // On true, the outcome arrives later through serviceConnection.
        boolean success = mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        logger.warn("----------------- bind service[com.android.dualscreenmanager] "+(success?"success":"fail")+"---------------------");
        if(!success)
        {
            notifyError();
        }
    }

    public void disconnect()
    {
        if(isConnected())
        {
            logger.warn("----------------- unbind service[com.android.dualscreenmanager] ---------------------");
            mContext.unbindService(serviceConnection);
            // The listener is cleared before detaching, so an explicit disconnect notifies no one.
            this.listener = null;
            detachService();
        }

    }

    private boolean isConnected()
    {
        return serviceBinder!=null&&serviceBinder.isBinderAlive();
    }

    private void linkToDeath(IBinder binder)
    {
        if(binder!=null)
        {
            try
            {
                // If the binder is already dead, linkToDeath throws RemoteException, which is only
                // printed, so no disconnect is reported for it here.
                binder.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied()
                    {
                        logger.error("------------- service [com.android.dualscreenmanager] binder died!!!-------------");
                        detachService();
                        notifyDisconnect();
                    }
                }, 0);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void attachService(IBinder binder)
    {
        // The binder is stored and given to the proxy before the death link is made, so a death
        // callback always finds state to clear.
        serviceBinder = binder;
        DualScreenProxy.getInstance().attachImpl(binder);
        linkToDeath(serviceBinder);
    }

    private void detachService()
    {
        serviceBinder = null;
        DualScreenProxy.getInstance().detachImpl();

    }
    private void notifyReady()
    {
        if(this.listener!=null)
        {
            // Ready always passes null to onReady. The listener is then dropped so later events do
            // not reach it.
            this.listener.onReady(null);
            this.listener = null;
        }

    }

    private void notifyError()
    {
        if(this.listener!=null)
        {
            this.listener.onError();
            this.listener = null;
        }
    }

    private void notifyDisconnect()
    {
        if(this.listener!=null)
        {
            this.listener.onDisconnect();
            this.listener = null;
        }
    }
}
