/*
 * Holds a page of SettleRecordData in recordList, plus a second list, moreRecordList, that starts
 * out empty.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.SettleRecordData;

import java.util.ArrayList;

/**
 * A page of shift hand-over records.
 */
public class SettleRecordResult {

    private ArrayList<SettleRecordData> recordList;
    /**
     * Starts as an empty list rather than null, so callers can add to it or read its size without
     * a null check, whereas recordList stays null until set.
     */
    private ArrayList<SettleRecordData> moreRecordList = new ArrayList<>();

    public ArrayList<SettleRecordData> getRecordList() {
        return recordList;
    }

    public void setRecordList(ArrayList<SettleRecordData> recordList) {
        this.recordList = recordList;
    }

    public ArrayList<SettleRecordData> getMoreRecordList() {
        return moreRecordList;
    }

    public void setMoreRecordList(ArrayList<SettleRecordData> moreRecordList) {
        this.moreRecordList = moreRecordList;
    }
}
