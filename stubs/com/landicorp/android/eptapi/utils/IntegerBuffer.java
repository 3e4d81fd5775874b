/*
 * Stand-in for the Landi EPT SDK class of the same name (the vendor library is not available off
 * the terminal).
 */
package com.landicorp.android.eptapi.utils;

/**
 * Mutable int holder used as an output parameter: device calls fill it from the service reply.
 */
public class IntegerBuffer {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
