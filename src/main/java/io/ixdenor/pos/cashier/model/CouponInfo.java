/*
 * Bean for one gift coupon line: a title with a count that reads as 0 when the answer omits it.
 */
package io.ixdenor.pos.cashier.model;

/**
 * A coupon in the card-opening gift and how many are given.
 */
public class CouponInfo {

    private String title;
    private int count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
