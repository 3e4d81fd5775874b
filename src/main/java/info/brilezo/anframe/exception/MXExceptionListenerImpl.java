/*
 * Handles a reported crash in three steps. It adds the app's version and package data to the
 * details map, passes the map to the wrapped listener, then shows a prompt dialog on the current
 * activity from a new looper thread. Pressing the dialog's submit button reaches the wrapped
 * listener's onSubmit through this class. The application supplies package info and strings, and
 * message becomes the dialog body.
 */
package info.brilezo.anframe.exception;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import info.brilezo.anframe.R;
import info.brilezo.anframe.app.MXApplication;
import info.brilezo.anframe.manager.MXActivityManagers;

import java.util.Map;

public class MXExceptionListenerImpl implements MXExceptionListener {

    private MXApplication application;

    private MXExceptionListener exceptionListener;

    private String message;

    public MXExceptionListenerImpl(MXApplication application, MXExceptionListener exceptionListener, String message) {
        this.application = application;
        this.exceptionListener = exceptionListener;
        this.message = message;
    }

    @Override
    public void doWithException(Map<String, String> details) {
        // If the package lookup fails, the error is only logged, and the details go on without the
        // four package keys.
        try {
            PackageManager pm = application.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                details.put("versionName", pi.versionName);
                details.put("versionCode", String.valueOf(pi.versionCode));
                details.put("packageName", pi.packageName);
                // fastjson serializes the whole PackageInfo, including the activity list requested
                // through GET_ACTIVITIES.
                details.put("packageInfo", JSONObject.toJSONString(pi));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ExceptionListener", "an error occured when collect package info", e);
        }
        // The wrapped listener sees the enriched map before any dialog is shown.
        exceptionListener.doWithException(details);
        new Thread() {

            @Override
            public void run() {
                // The dialog is built off the main thread, so this thread needs its own Looper;
                // Looper.loop then keeps the thread serving the dialog's messages.
                Looper.prepare();
                // With no current activity manager, no dialog is shown, but the loop still starts.
                if (MXActivityManagers.getCurrentManager() != null) {
                    new AlertDialog.Builder(MXActivityManagers.getCurrentManager().getActivity()).setTitle(application.getString(R.string.prompt)).
                            setMessage(message).setIcon(R.mipmap.ic_launcher).
                            setPositiveButton(application.getString(R.string.submit), (dialog, which) -> onSubmit()).show();
                }
                Looper.loop();
            }
        }.start();
    }

    @Override
    public void onSubmit() {
        exceptionListener.onSubmit();
    }

    @Override
    public boolean interceptException(Thread t, Throwable e) {
        // Returns false for every thread and throwable.
        return false;
    }
}
