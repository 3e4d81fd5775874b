/*
 * Describes one fuel product for selection: its id and name, the guns that pump it, the payment
 * methods allowed for it, and a selection flag kept on the device. The gun and payment lists are
 * stored by reference and stay null until set, so a null payTypeList is not the same as an empty
 * one.
 */
package io.ixdenor.pos.cashier.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 油品. A fuel product with its guns; an empty payTypeList means every payment method is allowed.
 */
public class GasData {

    private long id;
    private String productName;
    private ArrayList<GunData> gunList;
    private ArrayList<PayTypeData> payTypeList;
    /**
     * The flag is left out when fastjson writes this object, so a local selection is never written
     * into JSON produced from it.
     */
    @JSONField(serialize = false)
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public ArrayList<GunData> getGunList() {
        return gunList;
    }

    public void setGunList(ArrayList<GunData> gunList) {
        this.gunList = gunList;
    }

    public ArrayList<PayTypeData> getPayTypeList() {
        return payTypeList;
    }

    public void setPayTypeList(ArrayList<PayTypeData> payTypeList) {
        this.payTypeList = payTypeList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
