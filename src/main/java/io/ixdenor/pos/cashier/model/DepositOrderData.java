/*
 * Bean for one stored-item deposit, used both as a list row and as the answer to creating a
 * deposit, in which case orderId and qrcodeUrl carry the pending confirmation. It describes the
 * member, the storage place, the product with its count and unit, and the deposit's state, with
 * photos in imgList. All flags are ints rather than booleans, and dates are plain strings, so any
 * sorting or comparison has to parse them first.
 */
package io.ixdenor.pos.cashier.model;

import java.util.ArrayList;

/**
 * 寄存记录. One deposit (a row of the deposit list); after a new deposit it also brings the QR code the
 * member scans to confirm it.
 */
public class DepositOrderData {

    /**
     * Id of the deposit record itself, distinct from orderId below; 0 when the answer omits it.
     */
    private long id;
    private long orderId; //新增寄存时待会员确认的单号
    private String qrcodeUrl; //会员确认寄存的二维码
    private String memberNickname;
    /**
     * Kept as text, so leading zeros and separators survive.
     */
    private String cellphone;
    /**
     * Warehouse and boxName together say where the item is kept.
     */
    private String warehouse;
    private String boxName;
    private String productCategoryName;
    private String productName;
    private String specs;
    /**
     * Count of items in the unit below; 0 when missing.
     */
    private int productNum;
    private String unit;
    /**
     * A string in the noted pattern, not a date type, so comparing it with the current time needs
     * parsing; in this zero-padded pattern, text order also follows time order.
     */
    private String expiredTime; //到期时间 yyyy-MM-dd HH:mm:ss
    /**
     * Only 1 and 4 are named here; no meaning is given for any other value.
     */
    private int status; //寄存状态，1 寄存中，4 已超期
    private String statusText;
    /**
     * Ints rather than booleans, reading as 0 when the field is missing; isGift works the same
     * way.
     */
    private int isTake; //是否取出过
    private int isGift; //是否赠送
    private String merchantUserName; //操作人
    private String remark;
    /**
     * Photos of the stored item; null when the answer has no imgList.
     */
    private ArrayList<PhotoData> imgList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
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

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public int getIsTake() {
        return isTake;
    }

    public void setIsTake(int isTake) {
        this.isTake = isTake;
    }

    public int getIsGift() {
        return isGift;
    }

    public void setIsGift(int isGift) {
        this.isGift = isGift;
    }

    public String getMerchantUserName() {
        return merchantUserName;
    }

    public void setMerchantUserName(String merchantUserName) {
        this.merchantUserName = merchantUserName;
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
}
