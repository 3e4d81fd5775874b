/*
 * Drives a remote ICounterService in the com.lorsavo.counter package through an asynchronous bind.
 * The context, connection and service reference are static, so every Counter shares one binding
 * and the context of the last one built. Constructing a Counter first kills that package's
 * background process if it is running, then binds. send and switchToKBMode queue themselves until
 * onServiceConnected replays them. releaseCounterService clears the static state, so the next call
 * binds again.
 */
package com.lorsavo.counter;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.obsanix.service.impl.IListener;

import java.util.ArrayList;
import java.util.List;

public class Counter {
    private static String TAG = "Counter";
    private static Context mContext;
    private static ICounterService sICounterService;
    private static CounterConnection sCounterConnection;
    /**
     * Calls made before the asynchronous bind completes; they run once the service connects.
     */
    private static final List<Runnable> sPendingCalls = new ArrayList<>();

    public Counter(Context mContext) {
        Counter.mContext = mContext;
        // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and affects only
        // background processes; the bind below, with BIND_AUTO_CREATE, then brings the service up
        // again.
        if (isRunProcesses("com.lorsavo.counter")) {
            killService();
        }
        bindservice();
    }

    public void setHidModeCallBack(IListener listener){
        try {
            getConentService().setListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public  void switchToKBMode(){
        try {
            Log.i(TAG, " switchToKBMode");
            ICounterService service = getConentService();
            if (service == null) {
                // The queued method reference calls switchToKBMode again on replay, when the
                // service is no longer null.
                addPendingCall(this::switchToKBMode);
                return;
            }
            service.switchToKBMode();
        } catch (Exception e){
            e.printStackTrace();
        }
    }



    public  void switchToHIDMode(){
        try {
            Log.i(TAG, " switchToHIDMode");
            getConentService().switchToHIDMode();
        }  catch (Exception e){
            e.printStackTrace();
        }
    }

    public  void send(String msg){
        try {
            ICounterService service = getConentService();
            if (service == null) {
                // The lambda captures msg, so queued messages keep their text and are sent in call
                // order.
                addPendingCall(() -> send(msg));
                return;
            }
            service.send(msg);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void releaseCounterService(){
        unbindservice();
    }


    private static void killService() {
        Log.i(TAG, "killService");
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        manager.killBackgroundProcesses("com.lorsavo.counter");
    }

    private static boolean isRunProcesses(String processesname) {
        Log.i(TAG, "isRunService");
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> myList = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : myList) {
            // An exact name match is required, so a process whose name carries a suffix such as
            // ":remote" is not counted.
            if (info.processName.equals(processesname)) {
                return true;
            }
        }
        return false;
    }

    //绑定服务
    private static void bindservice() {
        // While a connection object exists, no second bind starts, so repeated calls during a
        // pending bind share one request.
        if (sCounterConnection == null) {
            Log.i(TAG, "CounterService bind ");
            sCounterConnection = new CounterConnection();
            Intent intent = new Intent("com.lorsavo.counter.ICounterService");
            // Setting the package makes the intent explicit, which Android requires for binding to
            // a service.
            intent.setPackage("com.lorsavo.counter");
            boolean flag = mContext.bindService(intent, sCounterConnection, Context.BIND_AUTO_CREATE);
            // The result is only logged. sCounterConnection stays set even when it is false, so
            // bindservice will not try again until unbindservice clears it.
            Log.i(TAG, " CounterService flag=" + flag);
        }
    }

    //解除
    private void unbindservice() {
        // Unbinds only when connected and the remote binder is still alive. Both static references
        // are cleared in every case, so the next getConentService call starts a new bind.
        if (sCounterConnection != null && sICounterService != null) {
            if (sICounterService.asBinder().isBinderAlive()) {
                Log.i(TAG, "CounterService unbind");
                if (mContext != null) {
                    mContext.unbindService(sCounterConnection);
                }
            }
        }
        sICounterService = null;
        sCounterConnection = null;
    }

    private static void addPendingCall(Runnable call) {
        // The list is locked because callers may run on any thread, while replay runs in
        // onServiceConnected on the main thread.
        synchronized (sPendingCalls) {
            sPendingCalls.add(call);
        }
    }

    /**
     * Binding is asynchronous, so right after bindservice this still returns null until
     * onServiceConnected runs; send and switchToKBMode then keep the call until it does, and the
     * other callers hit a NullPointerException, which their catch blocks swallow.
     */
    private ICounterService getConentService() {
        if (sICounterService == null) {
            bindservice();
        }
        Log.i(TAG, "getConentService sICounterService=" + sICounterService);
        return sICounterService;
    }


    private static class CounterConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName name, IBinder service) {
            sICounterService = ICounterService.Stub.asInterface(service);
            Log.i(TAG, " onServiceConnected  " + service.isBinderAlive());
            // Replays queued calls in the order they were added and empties the list, holding the
            // lock so calls queued from other threads meanwhile wait.
            synchronized (sPendingCalls) {
                for (Runnable call : sPendingCalls) {
                    call.run();
                }
                sPendingCalls.clear();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, " onServiceDisconnected");
            // The connection object stays registered, so bindservice is not re-run; with
            // BIND_AUTO_CREATE, the system calls onServiceConnected again if the service comes
            // back.
            sICounterService = null;
        }
    }


}
