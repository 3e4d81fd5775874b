/*
 * Stand-in for the UMS UPOS SDK class of the same name (the SDK and the UMS device service are
 * only on UMS terminals). The device service is absent unless
 * BaseSystemManager.setServiceInstalled(true) says otherwise (a test does this).
 */
package com.dorsaza.upos.sdk.exception;

/**
 * A call was made in a state the SDK does not allow (not logged in, not initialised, bad
 * argument).
 */
public class SdkException extends Exception {

    public SdkException(String message) {
        super(message);
    }
}
