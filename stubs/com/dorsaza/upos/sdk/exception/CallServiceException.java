/*
 * Stand-in for the UMS UPOS SDK class of the same name (the SDK and the UMS device service are
 * only on UMS terminals). The device service is absent unless
 * BaseSystemManager.setServiceInstalled(true) says otherwise (a test does this).
 */
package com.dorsaza.upos.sdk.exception;

/**
 * The device service could not be called (it is not installed or went away).
 */
public class CallServiceException extends Exception {

    public CallServiceException(String message) {
        super(message);
    }
}
