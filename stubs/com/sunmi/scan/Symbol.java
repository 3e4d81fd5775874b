/*
 * Stand-in for the Sunmi scan library's decoded symbol. The device SDK is not served by any
 * registry; this holds only what the cashier app uses.
 */
package com.sunmi.scan;

/**
 * One code found in an image.
 */
public class Symbol {

    private final String result;

    Symbol(String result) {
        this.result = result;
    }

    /** The decoded text. */
    public String getResult() {
        return result;
    }
}
