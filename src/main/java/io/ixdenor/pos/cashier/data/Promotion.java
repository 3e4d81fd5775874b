/*
 * Wraps one list of PromotionDetail entries behind a getter and setter; the list stays null until
 * it is set.
 */
package io.ixdenor.pos.cashier.data;

import java.util.ArrayList;

public class Promotion {

    private ArrayList<PromotionDetail> promotionDetail;

    public ArrayList<PromotionDetail> getPromotionDetail() {
        return promotionDetail;
    }

    public void setPromotionDetail(ArrayList<PromotionDetail> promotionDetail) {
        this.promotionDetail = promotionDetail;
    }
}
