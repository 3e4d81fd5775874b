/*
 * Describes one fuel gun: the fuel product it belongs to, its own gun id and label, the product
 * and category names, and a selection flag kept on the device. Every field is set and read
 * unchanged. Because id holds the fuel product's id, it does not tell guns apart; gunId does.
 */
package io.ixdenor.pos.cashier.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A fuel gun and the fuel it dispenses.
 */
public class GunData {

    private long id; //油品id
    private long gunId;
    private String gunName; //枪号
    private String productName;
    private String categoryName;
    /**
     * Excluded from fastjson serialization, so the selection is not written into JSON made from
     * this gun.
     */
    @JSONField(serialize = false)
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGunId() {
        return gunId;
    }

    public void setGunId(long gunId) {
        this.gunId = gunId;
    }

    public String getGunName() {
        return gunName;
    }

    public void setGunName(String gunName) {
        this.gunName = gunName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
