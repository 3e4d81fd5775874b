/*
 * Holds a page of reservation products with its index and page count. moreList starts as an empty,
 * non-null list, while list is null until setList is called.
 */
package io.ixdenor.pos.cashier.model;

import java.util.ArrayList;

public class ReserveResult {
    private int index;
    private ArrayList<ReserveData> list; //list
    private int pageCount;
    /**
     * Initialised so getMoreList returns an empty list rather than null when nothing was set.
     */
    private ArrayList<ReserveData> moreList = new ArrayList<>();
    public ArrayList<ReserveData> getList() {
        return list;
    }
    public void setList(ArrayList<ReserveData> list) {
        this.list = list;
    }

    public ArrayList<ReserveData> getMoreList() {
        return moreList;
    }

    public void setMoreList(ArrayList<ReserveData> moreList) {
        this.moreList = moreList;
    }
}
