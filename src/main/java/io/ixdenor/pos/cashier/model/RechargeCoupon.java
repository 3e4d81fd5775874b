/*
 * Holds a gift card's title and two ints, all kept as set; because both ints default to 0, a card
 * with num 0 reads as not being a times card.
 */
package io.ixdenor.pos.cashier.model;

/**
 * A card given with a recharge: count is how many; num above 0 is the count of a times card.
 */
public class RechargeCoupon {

    private String title;
    private int count;
    private int num;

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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
