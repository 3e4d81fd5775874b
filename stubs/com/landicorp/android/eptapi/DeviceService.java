/*
 * Stand-in for the Landi EPT SDK class of the same name (the vendor library is not available off
 * the terminal). Logging in needs the device service connected to MasterController, which is
 * absent unless installed.
 */
package com.landicorp.android.eptapi;

import android.content.Context;
import android.os.Process;

import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;
import com.landicorp.android.eptapi.service.MasterController;

/**
 * Session with the terminal's device service. One app, in one process, may be logged in at a
 * time; while it is, device wrappers act for it by default.
 */
public final class DeviceService {

    private static String loggedInPackage;
    private static int loggedInPid;

    private DeviceService() {
    }

    /**
     * Logs the context's app in and makes it the default app of the device wrappers.
     *
     * @throws RequestException          no device service is connected
     * @throws ServiceOccupiedException  another app is logged in
     * @throws ReloginException          this app is already logged in
     * @throws UnsupportMultiProcess     this app is logged in from another process
     */
    public static synchronized void login(Context context)
            throws RequestException, ServiceOccupiedException, ReloginException, UnsupportMultiProcess {
        MasterController controller = MasterController.getInstance();
        if (!controller.isServiceConnected()) {
            throw new RequestException("device service is not connected");
        }
        String packageName = context.getPackageName();
        if (loggedInPackage != null) {
            if (!loggedInPackage.equals(packageName)) {
                throw new ServiceOccupiedException("device service is used by " + loggedInPackage);
            }
            if (loggedInPid != Process.myPid()) {
                throw new UnsupportMultiProcess(packageName + " is logged in from another process");
            }
            throw new ReloginException(packageName + " is already logged in");
        }
        loggedInPackage = packageName;
        loggedInPid = Process.myPid();
        controller.setDefaultAppName(packageName);
    }

    /**
     * Ends the session; does nothing when no app is logged in.
     */
    public static synchronized void logout() {
        loggedInPackage = null;
        MasterController.getInstance().setDefaultAppName(null);
    }

    /**
     * Whether an app is logged in; devices such as the printer work only then.
     */
    public static synchronized boolean isLoggedIn() {
        return loggedInPackage != null;
    }
}
