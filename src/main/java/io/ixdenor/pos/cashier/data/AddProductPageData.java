/*
 * Groups what one add-product screen needs into one holder: the coupons that can be used, the
 * product itself, the categories wrapped in a CateArray, and the delivery options. It has no
 * logic. Each accessor reads or replaces a field, and every field stays null until its setter
 * runs.
 */
package io.ixdenor.pos.cashier.data;

import java.util.ArrayList;

/**
 * 添加商品页面参数
 * */

public class AddProductPageData {

    private ArrayList<WxCardData> cardInfo; // 可用优惠
    private CateProductData productInfo; // 商品信息
    private CateArray cateList; // 品类信息
    private ArrayList<SendTypeData> sendTypeList; // 配送方式

    public ArrayList<SendTypeData> getSendTypeList() {
        return sendTypeList;
    }

    public void setSendTypeList(ArrayList<SendTypeData> sendTypeList) {
        this.sendTypeList = sendTypeList;
    }

    public ArrayList<WxCardData> getCardInfo() {
        return cardInfo;
    }

    public CateProductData getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(CateProductData productInfo) {
        this.productInfo = productInfo;
    }

    public void setCardInfo(ArrayList<WxCardData> cardInfo) {
        this.cardInfo = cardInfo;
    }

    public CateArray getCateList() {
        return cateList;
    }

    public void setCateList(CateArray cateList) {
        this.cateList = cateList;
    }
}
