/*
 * Stand-in for the Landi EPT SDK class of the same name (the vendor library is not available off
 * the terminal).
 */
package com.landicorp.android.eptapi.exception;

/**
 * Thrown when a request cannot reach the terminal's device service, for example because no
 * service is connected.
 */
public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }
}
