/*
 * Holds a reservation category list and a long getTime value. Because the field is named getTime,
 * its accessors become getGetTime and setGetTime. cateList is null until set.
 */
package io.ixdenor.pos.cashier.model;

import java.util.ArrayList;

public class ReserveCategoryResult {
    private long getTime;
    private ArrayList<ReserveCategory> cateList; //list

    public long getGetTime() {
        return getTime;
    }

    public void setGetTime(long getTime) {
        this.getTime = getTime;
    }

    public ArrayList<ReserveCategory> getCateList() {
        return cateList;
    }

    public void setCateList(ArrayList<ReserveCategory> cateList) {
        this.cateList = cateList;
    }
}
