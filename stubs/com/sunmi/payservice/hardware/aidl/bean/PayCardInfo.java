/*
 * Stand-in for the Sunmi pay service card information bean. The device SDK is not served by any
 * registry; this holds only what the cashier app reads.
 */
package com.sunmi.payservice.hardware.aidl.bean;

/**
 * A card detected by the reader.
 */
public class PayCardInfo {

    /** UID of the card as hex digits. */
    public String uuid;

    public PayCardInfo(String uuid) {
        this.uuid = uuid;
    }
}
