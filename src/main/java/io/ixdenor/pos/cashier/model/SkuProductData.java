/*
 * Holds one SKU's id, name, barcode, price and type, plus a selectCount that is raised and lowered
 * one step at a time with plusCount and minusCount.
 */
package io.ixdenor.pos.cashier.model;

import java.math.BigDecimal;

/**
 * One SKU of a product voucher; selectCount is the count chosen for this payment.
 */
public class SkuProductData {

    private long id;
    private String skuName;
    private String barcode;
    /**
     * BigDecimal keeps the price exact; it is null until set.
     */
    private BigDecimal price;
    private int type; //2 时显示附加信息
    /**
     * Starts at 0 and changes only through the setter or the two step methods; nothing caps it
     * from above.
     */
    private int selectCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    /**
     * Adds one with no upper bound; for example, 2 becomes 3.
     */
    public void plusCount() {
        selectCount++;
    }

    /**
     * Callers check selectCount > 0 first, so the count does not go below zero.
     */
    public void minusCount() {
        selectCount--;
    }
}
