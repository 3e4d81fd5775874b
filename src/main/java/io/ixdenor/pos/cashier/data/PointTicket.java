/*
 * Holds a ticket link and an int print flag as plain properties, defaulting to null and 0.
 */
package io.ixdenor.pos.cashier.data;

public class PointTicket {
    private int isPrint;
    private String ticketUrl;

    public int getIsPrint() {
        return isPrint;
    }

    public void setIsPrint(int isPrint) {
        this.isPrint = isPrint;
    }

    public String getTicketUrl() {
        return ticketUrl;
    }

    public void setTicketUrl(String ticketUrl) {
        this.ticketUrl = ticketUrl;
    }
}
