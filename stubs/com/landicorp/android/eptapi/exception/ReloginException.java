/*
 * Stand-in for the Landi EPT SDK class of the same name (the vendor library is not available off
 * the terminal).
 */
package com.landicorp.android.eptapi.exception;

/**
 * Thrown by DeviceService.login when the calling app is already logged in and has not logged out.
 */
public class ReloginException extends Exception {

    public ReloginException(String message) {
        super(message);
    }
}
