/*
 * Stand-in for the Landi EPT SDK class of the same name (the vendor library is not available off
 * the terminal).
 */
package com.landicorp.android.eptapi.utils;

/**
 * Mutable byte-array holder used as an output parameter: device reads replace its content with
 * the bytes the service returned (null until then).
 */
public class BytesBuffer {

    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
