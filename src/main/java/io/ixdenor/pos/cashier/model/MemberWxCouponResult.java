/*
 * Holds one list of WxCouponData with no second list for later pages; cardList is null until
 * setCardList is called.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.WxCouponData;

import java.util.ArrayList;

/**
 * The WeChat coupons the member has received.
 */
public class MemberWxCouponResult {

    private ArrayList<WxCouponData> cardList;

    public ArrayList<WxCouponData> getCardList() {
        return cardList;
    }

    public void setCardList(ArrayList<WxCouponData> cardList) {
        this.cardList = cardList;
    }
}
