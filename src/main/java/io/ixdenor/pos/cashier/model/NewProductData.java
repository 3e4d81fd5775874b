/*
 * Holds one line of a deposit being entered: the item's id and name plus an int count, each stored
 * as given with no range check.
 */
package io.ixdenor.pos.cashier.model;

/**
 * One item line of a new deposit: the chosen item and its count.
 */
public class NewProductData {

    private long productId;
    private String productName;
    /**
     * No lower bound is enforced, so a count of 0 or less is kept as set.
     */
    private int num;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
