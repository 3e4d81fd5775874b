/*
 * Pairs a card info id with its title. It is a plain holder with no base class and no logic.
 */
package io.ixdenor.pos.cashier.data;

public class ConsumeCoupon {
    private long cardInfoId;
    private String title;

    public long getCardInfoId() {
        return cardInfoId;
    }

    public void setCardInfoId(long cardInfoId) {
        this.cardInfoId = cardInfoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
