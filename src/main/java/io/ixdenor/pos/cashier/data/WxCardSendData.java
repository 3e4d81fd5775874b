/*
 * Holds the card bound to a SKU as id, title and cardType. The three-argument constructor fills
 * every field at once. The empty one leaves id and cardType at 0 and title null, so the object can
 * be filled through setters.
 */
package io.ixdenor.pos.cashier.data;

/**
 * The card bound to a product (SKU).
 */
public class WxCardSendData {

    private long cardId;
    private String title;
    private int cardType;

    public WxCardSendData() {
    }

    public WxCardSendData(long cardId, String title, int cardType) {
        this.cardId = cardId;
        this.title = title;
        this.cardType = cardType;
    }

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
}
