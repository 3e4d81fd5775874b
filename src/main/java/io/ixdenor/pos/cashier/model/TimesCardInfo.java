/*
 * Pairs a card title with an int count; both are plain fields with no checks, and times is 0 until
 * set.
 */
package io.ixdenor.pos.cashier.model;

/**
 * A times card in the card-opening gift and its count.
 */
public class TimesCardInfo {

    private String title;
    private int times;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
