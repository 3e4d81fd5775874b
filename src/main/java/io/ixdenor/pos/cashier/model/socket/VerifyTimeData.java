/*
 * Holds the server time as the text the server sends; parsing it and comparing it with the device
 * clock happen outside this class.
 */
package io.ixdenor.pos.cashier.model.socket;

/**
 * The server time (action 1001), used to check the device clock.
 */
public class VerifyTimeData {

    private String currentTimestamp; //yyyy-MM-dd HH:mm:ss

    public String getCurrentTimestamp() {
        return currentTimestamp;
    }

    public void setCurrentTimestamp(String currentTimestamp) {
        this.currentTimestamp = currentTimestamp;
    }
}
