/*
 * Stand-in for the UMS UPOS SDK class of the same name (the SDK and the UMS device service are
 * only on UMS terminals). The device service is absent unless
 * BaseSystemManager.setServiceInstalled(true) says otherwise (a test does this).
 */
package com.dorsaza.upos.sdk.system;

import android.content.Context;
import android.os.Bundle;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

/**
 * Login session with the UMS device service. The printer and scanner managers work only while
 * logged in.
 */
public class BaseSystemManager {

    /** Answer to a login request. */
    public interface OnServiceStatusListener {
        void onStatus(int status);
    }

    /** Logged in. */
    private static final int STATUS_SUCCESS = 0;
    /** Was already logged in; the session goes on. */
    private static final int STATUS_ALREADY_LOGGED_IN = 2;
    /** No device service on this device. */
    private static final int STATUS_NO_SERVICE = -1;

    private static final BaseSystemManager INSTANCE = new BaseSystemManager();
    private static volatile boolean serviceInstalled;

    private volatile boolean loggedIn;

    private BaseSystemManager() {
    }

    public static BaseSystemManager getInstance() {
        return INSTANCE;
    }

    /** Whether this device has the UMS device service (and the UMS payment app with it). */
    public static boolean isServiceInstalled() {
        return serviceInstalled;
    }

    /** Installs or removes the device service; removing it ends the session. */
    public static void setServiceInstalled(boolean installed) {
        serviceInstalled = installed;
        if (!installed) {
            INSTANCE.loggedIn = false;
        }
    }

    /**
     * Logs in as operatorId and answers through listener before returning: 0 logged in,
     * 2 already logged in, -1 no device service.
     *
     * @throws SdkException when context, operatorId or listener is missing
     */
    public void deviceServiceLogin(Context context, Bundle extras, String operatorId,
            OnServiceStatusListener listener) throws SdkException {
        if (context == null || operatorId == null || operatorId.isEmpty() || listener == null) {
            throw new SdkException("login needs a context, an operator id and a listener");
        }
        int status;
        if (!serviceInstalled) {
            status = STATUS_NO_SERVICE;
        } else if (loggedIn) {
            status = STATUS_ALREADY_LOGGED_IN;
        } else {
            loggedIn = true;
            status = STATUS_SUCCESS;
        }
        listener.onStatus(status);
    }

    /**
     * @throws SdkException when not logged in
     */
    public void deviceServiceLogout() throws SdkException {
        if (!loggedIn) {
            throw new SdkException("device service is not logged in");
        }
        loggedIn = false;
    }

    /**
     * Checks the session before a device call. A missing session surfaces as a
     * NullPointerException, as device calls without a session do on UMS terminals.
     *
     * @throws CallServiceException when the device service is gone
     */
    public void requireSession() throws CallServiceException {
        if (!serviceInstalled) {
            throw new CallServiceException("device service is not installed");
        }
        if (!loggedIn) {
            throw new NullPointerException("device service session is not open");
        }
    }
}
