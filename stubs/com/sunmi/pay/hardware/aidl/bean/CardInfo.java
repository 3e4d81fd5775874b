/*
 * Stand-in for the Sunmi pay hardware card information bean. The device SDK is not served by any
 * registry; this holds only what the cashier app reads.
 */
package com.sunmi.pay.hardware.aidl.bean;

/**
 * A card found by the reader.
 */
public class CardInfo {

    /** Card number; for a chip or contactless card the UID as hex digits. */
    public String cardNo;

    public CardInfo(String cardNo) {
        this.cardNo = cardNo;
    }
}
