/*
 * Every field is a plain value kept exactly as set. Fields that a response leaves out keep Java
 * defaults: 0 for the ids and the count, and null for the strings. A catalogue choice therefore
 * reads productNum 0, and its boxName and remark read null.
 */
package io.ixdenor.pos.cashier.model;

/**
 * 寄存物品. A deposit item: as a choice it has an id, a category and a unit; in a deposit result it
 * also carries the spec, count, box and remark.
 */
public class ProductData {

    private long id;
    /**
     * Links the item to a ProductType by id; nothing here checks that such a category exists.
     */
    private long categoryId;
    private String productName;
    private String specs; //规格
    private int productNum; //数量
    private String unit; //单位
    private String boxName; //寄存格号
    private String remark;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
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

    public String getBoxName() {
        return boxName;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The product spinner shows each entry through toString, so it gives the name.
     */
    @Override
    public String toString() {
        // Null when productName is unset.
        return productName;
    }
}
