/*
 * Stand-in for the Landi EPT SDK class of the same name (the vendor library is not available off
 * the terminal).
 */
package com.landicorp.android.eptapi.exception;

/**
 * Thrown by DeviceService.login when another app holds the device service; the caller may retry
 * after that app logs out.
 */
public class ServiceOccupiedException extends Exception {

    public ServiceOccupiedException(String message) {
        super(message);
    }
}
