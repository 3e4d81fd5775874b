/*
 * Holds one page of TookRecordData in list, plus a moreList that starts out empty.
 */
package io.ixdenor.pos.cashier.model;

import java.util.ArrayList;

/**
 * A page of take-out records.
 */
public class TookRecordResult {

    private ArrayList<TookRecordData> list;
    /**
     * Initialized to an empty list so it can be appended to at once, whereas list stays null until
     * set.
     */
    private ArrayList<TookRecordData> moreList = new ArrayList<>();

    public ArrayList<TookRecordData> getList() {
        return list;
    }

    public void setList(ArrayList<TookRecordData> list) {
        this.list = list;
    }

    public ArrayList<TookRecordData> getMoreList() {
        return moreList;
    }

    public void setMoreList(ArrayList<TookRecordData> moreList) {
        this.moreList = moreList;
    }
}
