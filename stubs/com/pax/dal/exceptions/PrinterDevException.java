/*
 * Stand-in for the PAX printer exception. The device SDK is not served by any registry; this
 * holds only what the cashier app uses.
 */
package com.pax.dal.exceptions;

/**
 * A printer call failed; the code says why.
 */
public class PrinterDevException extends Exception {

    private final int errCode;

    public PrinterDevException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
