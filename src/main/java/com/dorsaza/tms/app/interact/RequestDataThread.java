/*
 * Worker thread that makes the remote requestData call off the caller's thread, then releases the
 * binding and passes the original request and its result to the listener.
 */
package com.dorsaza.tms.app.interact;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.tms.aidl.IAppInteractService;

/**
 * 请求数据的线程
 */
class RequestDataThread extends Thread {
    private static final String TAG = "AppInteractHelper";

    RequestDataThread(
            IAppInteractCallbackImpl.IAppInteractCallbackImpllListener outer,
            IAppInteractService appInteractService,
            Context context,
            String paramData,
            IAppInteractCallbackImpl impl,
            AppInteractHelper.RequestDataListener listener) {
        // outer is kept only as a field; run never reads it.
        this.outer = outer;
        this.appInteractService = appInteractService;
        this.context = context;
        this.paramData = paramData;
        this.impl = impl;
        this.listener = listener;
    }

    final IAppInteractCallbackImpl.IAppInteractCallbackImpllListener outer;

    private final AppInteractHelper.RequestDataListener listener;
    private final IAppInteractService appInteractService;
    private final Context context;
    private final String paramData;
    private final IAppInteractCallbackImpl impl;

    @Override
    public void run() {

        String data = null;
        if(appInteractService == null){
            Log.e(TAG, "appInteractService is null ");
            data = AppInteractHelper.getBinderFailedResult();
        }else{
            try {
                // The caller's package name identifies the requester; if the call throws, data
                // stays null and the listener receives null as the result.
                data = appInteractService.requestData(context.getPackageName(), paramData);
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.e(TAG, "-- requestData exception:" + e.toString());
            }
        }
        // Unbinding happens before the listener runs, on this worker thread, whichever branch was
        // taken above, so listener code must not assume the main thread.
        impl.unbindService();
        listener.onDataReturned(paramData,data);
    }
}
