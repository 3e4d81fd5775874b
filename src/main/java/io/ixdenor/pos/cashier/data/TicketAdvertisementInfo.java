/*
 * Holds the receipt advertisement as three plain strings with no checks. advertisingLink is what
 * gets printed as a QR code, while the name and description are printed as text.
 */
package io.ixdenor.pos.cashier.data;

/**
 * The advertisement printed at the bottom of receipts: name, link (printed as a QR code) and
 * description.
 */
public class TicketAdvertisementInfo {

    private String advertisingName;
    private String advertisingLink; //为空时不打印广告
    private String state; //广告说明

    public String getAdvertisingName() {
        return advertisingName;
    }

    public void setAdvertisingName(String advertisingName) {
        this.advertisingName = advertisingName;
    }

    public String getAdvertisingLink() {
        return advertisingLink;
    }

    public void setAdvertisingLink(String advertisingLink) {
        this.advertisingLink = advertisingLink;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
