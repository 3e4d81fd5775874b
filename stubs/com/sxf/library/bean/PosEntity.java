/*
 * Stand-in for the SXF (Suixingfu) acquiring service request/answer bean. The SDK is not served by
 * any registry; this holds only what the cashier app uses.
 */
package com.sxf.library.bean;

import android.os.Bundle;

/**
 * One message to or from the acquiring service: a transaction type and a bundle of data.
 */
public class PosEntity {

    private String transType;
    private final Bundle data = new Bundle();

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    /** The message data; callers put their values straight into it. */
    public Bundle getData() {
        return data;
    }
}
