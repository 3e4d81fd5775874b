/*
 * Carries a page of the member's MeasuredCardData in cardList and a separately kept moreCardList;
 * it has the same shape as GiftMeasuredCardResult but is a distinct type.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.MeasuredCardData;

import java.util.ArrayList;

/**
 * A page of the member's times cards.
 */
public class MemberMeasuredCardResult {

    private ArrayList<MeasuredCardData> cardList;
    /**
     * Setters store the given list itself, so a caller that keeps a reference to it can still
     * change it.
     */
    private ArrayList<MeasuredCardData> moreCardList = new ArrayList<>();

    public ArrayList<MeasuredCardData> getCardList() {
        return cardList;
    }

    public void setCardList(ArrayList<MeasuredCardData> cardList) {
        this.cardList = cardList;
    }

    public ArrayList<MeasuredCardData> getMoreCardList() {
        return moreCardList;
    }

    public void setMoreCardList(ArrayList<MeasuredCardData> moreCardList) {
        this.moreCardList = moreCardList;
    }
}
