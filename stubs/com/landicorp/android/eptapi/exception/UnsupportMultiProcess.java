/*
 * Stand-in for the Landi EPT SDK class of the same name (the vendor library is not available off
 * the terminal).
 */
package com.landicorp.android.eptapi.exception;

/**
 * Thrown by DeviceService.login when the app is logged in from one process and a second process
 * of the same app tries to log in.
 */
public class UnsupportMultiProcess extends Exception {

    public UnsupportMultiProcess(String message) {
        super(message);
    }
}
