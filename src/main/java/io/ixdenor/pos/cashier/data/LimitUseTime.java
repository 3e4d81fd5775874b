/*
 * Mutable bean of two strings, the weekdays and the time of day, kept as text with no parsing or
 * checks.
 */
package io.ixdenor.pos.cashier.data;

/**
 * A time span in which the coupon can be used.
 */
public class LimitUseTime {

    private String week;
    private String time;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
