/*
 * Bean for the detail view of one deposit: the same product and member data as a list row, plus
 * shop name and deposit time, its photos, and recordList with the history of deposits and takes as
 * DepositRecordData entries. Unlike the list row, it has no numeric status, only statusText, and
 * carries no QR code or pending order id.
 */
package io.ixdenor.pos.cashier.model;

import java.util.ArrayList;

/**
 * A deposit with its deposit and take records.
 */
public class DepositOrderDetail {

    private long id;
    /**
     * Name of the shop holding the item, a field the list row lacks.
     */
    private String shopName;
    private String warehouse;
    /**
     * Called memberName here, whereas the list row calls it memberNickname, so mapping between the
     * two must rename it.
     */
    private String memberName;
    private String cellphone;
    private String productCategoryName;
    private String productName;
    private String specs;
    /**
     * Item count in the unit below; 0 when missing.
     */
    private int productNum;
    private String unit;
    /**
     * Dates are plain strings; depositTime and expiredTime must be parsed before any date
     * arithmetic.
     */
    private String depositTime;
    private String expiredTime;
    /**
     * Display text only; no status code comes with the detail, so logic that branches on status
     * has to use the list row's status.
     */
    private String statusText;
    private String remark;
    /**
     * Photos of the item; null when absent.
     */
    private ArrayList<PhotoData> imgList;
    /**
     * History of deposit and take records; null rather than empty when the answer lacks it.
     */
    private ArrayList<DepositRecordData> recordList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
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

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDepositTime() {
        return depositTime;
    }

    public void setDepositTime(String depositTime) {
        this.depositTime = depositTime;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ArrayList<PhotoData> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<PhotoData> imgList) {
        this.imgList = imgList;
    }

    public ArrayList<DepositRecordData> getRecordList() {
        return recordList;
    }

    public void setRecordList(ArrayList<DepositRecordData> recordList) {
        this.recordList = recordList;
    }
}
