/*
 * Holds a single int status whose default 0 reads as not open under the 1-means-open rule.
 */
package io.ixdenor.pos.cashier.model;

/**
 * Third-party delivery; status 1 means it is open for the shop.
 */
public class ThirdPartyDeliver {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
