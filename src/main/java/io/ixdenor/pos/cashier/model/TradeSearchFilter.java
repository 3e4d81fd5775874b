/*
 * Bundles three lists of FilterInfo, one for each filter group, into a mutable bean.
 */
package io.ixdenor.pos.cashier.model;

import java.util.ArrayList;

/**
 * The bill filter options: pay types, pay statuses and posting types.
 */
public class TradeSearchFilter {

    /**
     * None of the three lists has a default, so each is null until set, and a screen that builds
     * filter options must check each one separately.
     */
    private ArrayList<FilterInfo> payTypeList;
    private ArrayList<FilterInfo> payStatusList;
    /**
     * Holds the posting-type options, kept apart from the pay-type and pay-status lists.
     */
    private ArrayList<FilterInfo> posTypeList;

    public ArrayList<FilterInfo> getPayTypeList() {
        return payTypeList;
    }

    public void setPayTypeList(ArrayList<FilterInfo> payTypeList) {
        this.payTypeList = payTypeList;
    }

    public ArrayList<FilterInfo> getPayStatusList() {
        return payStatusList;
    }

    public void setPayStatusList(ArrayList<FilterInfo> payStatusList) {
        this.payStatusList = payStatusList;
    }

    public ArrayList<FilterInfo> getPosTypeList() {
        return posTypeList;
    }

    public void setPosTypeList(ArrayList<FilterInfo> posTypeList) {
        this.posTypeList = posTypeList;
    }
}
