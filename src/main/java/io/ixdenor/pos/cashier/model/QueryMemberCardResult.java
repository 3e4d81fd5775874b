/*
 * Holds a page of the member's MemberCouponsData in cardList and a moreCardList that exists from
 * construction; both are stored by reference.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.MemberCouponsData;

import java.util.ArrayList;

/**
 * A page of the member's coupons.
 */
public class QueryMemberCardResult {

    private ArrayList<MemberCouponsData> cardList;
    /**
     * setCardList never touches this list, so items added to it stay across later setCardList
     * calls.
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
