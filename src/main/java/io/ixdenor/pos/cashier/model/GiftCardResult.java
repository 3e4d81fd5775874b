/*
 * Holds a page of MemberCouponsData that can be given, in two lists: cardList, which stays null
 * until set, and moreCardList, which is not null unless set to null.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.MemberCouponsData;

import java.util.ArrayList;

/**
 * A page of coupons that can be given. moreCardList starts empty so a later page can be appended to
 * it.
 */
public class GiftCardResult {

    private ArrayList<MemberCouponsData> cardList;
    /**
     * Because this list exists from construction, callers can add to it before any setter runs.
     */
    private ArrayList<MemberCouponsData> moreCardList = new ArrayList<>();

    public ArrayList<MemberCouponsData> getCardList() {
        return cardList;
    }

    public void setCardList(ArrayList<MemberCouponsData> cardList) {
        this.cardList = cardList;
    }

    public ArrayList<MemberCouponsData> getMoreCardList() {
        return moreCardList;
    }

    public void setMoreCardList(ArrayList<MemberCouponsData> moreCardList) {
        this.moreCardList = moreCardList;
    }
}
