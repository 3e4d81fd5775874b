/*
 * Holds one take-out entry as display-ready fields: where the items were kept (shop, warehouse,
 * box), whose items they were, what was taken and by whom, and photos of it. All figures are
 * strings, so the bean does no arithmetic and shows the numbers as received. A page of these is
 * held in TookRecordResult.
 */
package io.ixdenor.pos.cashier.model;

import java.util.ArrayList;

/**
 * 取物记录. One take-out of deposited items.
 */
public class TookRecordData {

    private String shopName;
    private String warehouse;
    private String boxName;
    /**
     * memberNickname and cellphone identify the member whose items were taken, while
     * merchantUserName names the operator who did it.
     */
    private String memberNickname;
    private String cellphone;
    /**
     * The category, product name and specs describe what was taken, all as plain text.
     */
    private String productCategoryName;
    private String productName;
    private String specs;
    /**
     * These are stored as text, not numbers, so comparing or subtracting them needs parsing first;
     * by their meanings, preNum less operateNum gives afterNum (for example, 10 less 3 leaves 7),
     * but the bean holds all three separately and never checks this.
     */
    private String preNum; //取前数量
    private String operateNum; //取出数量
    private String afterNum; //剩余数量
    private String unit;
    /**
     * Kept as the string received; its format is not parsed here.
     */
    private String createTime;
    private String merchantUserName; //操作人
    /**
     * The PhotoData entries for this take-out; there is no default, so the list is null until set.
     */
    private ArrayList<PhotoData> imgList;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    public String getBoxName() {
        return boxName;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public String getMemberNickname() {
        return memberNickname;
    }

    public void setMemberNickname(String memberNickname) {
        this.memberNickname = memberNickname;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSpecs() {
        return specs;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    public String getPreNum() {
        return preNum;
    }

    public void setPreNum(String preNum) {
        this.preNum = preNum;
    }

    public String getOperateNum() {
        return operateNum;
    }

    public void setOperateNum(String operateNum) {
        this.operateNum = operateNum;
    }

    public String getAfterNum() {
        return afterNum;
    }

    public void setAfterNum(String afterNum) {
        this.afterNum = afterNum;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMerchantUserName() {
        return merchantUserName;
    }

    public void setMerchantUserName(String merchantUserName) {
        this.merchantUserName = merchantUserName;
    }

    public ArrayList<PhotoData> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<PhotoData> imgList) {
        this.imgList = imgList;
    }
}
