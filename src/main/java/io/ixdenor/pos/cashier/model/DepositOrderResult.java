/*
 * Carries one page of DepositOrderData for the deposit list, plus a second list, through plain
 * getters and setters that hold no logic of their own.
 */
package io.ixdenor.pos.cashier.model;

import java.util.ArrayList;

/**
 * A page of deposits. moreList starts empty; a later page is appended to it by the caller.
 */
public class DepositOrderResult {

    /**
     * Stays null until setList is called, unlike moreList, so readers of getList must allow for
     * null.
     */
    private ArrayList<DepositOrderData> list;
    private ArrayList<DepositOrderData> moreList = new ArrayList<>();

    public ArrayList<DepositOrderData> getList() {
        return list;
    }

    public void setList(ArrayList<DepositOrderData> list) {
        this.list = list;
    }

    public ArrayList<DepositOrderData> getMoreList() {
        return moreList;
    }

    public void setMoreList(ArrayList<DepositOrderData> moreList) {
        this.moreList = moreList;
    }
}
