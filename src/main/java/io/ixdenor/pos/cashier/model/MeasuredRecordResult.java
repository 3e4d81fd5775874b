/*
 * Holds a page of MeasuredCardRecordData in recordList, null until set, beside moreRecordList,
 * which starts as an empty list; neither list is copied on get or set.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.MeasuredCardRecordData;

import java.util.ArrayList;

/**
 * A page of times card records.
 */
public class MeasuredRecordResult {

    private ArrayList<MeasuredCardRecordData> recordList;
    /**
     * Ready at construction, so code that appends later pages can call add without a null check,
     * as long as setMoreRecordList is never given null.
     */
    private ArrayList<MeasuredCardRecordData> moreRecordList = new ArrayList<>();

    public ArrayList<MeasuredCardRecordData> getRecordList() {
        return recordList;
    }

    public void setRecordList(ArrayList<MeasuredCardRecordData> recordList) {
        this.recordList = recordList;
    }

    public ArrayList<MeasuredCardRecordData> getMoreRecordList() {
        return moreRecordList;
    }

    public void setMoreRecordList(ArrayList<MeasuredCardRecordData> moreRecordList) {
        this.moreRecordList = moreRecordList;
    }
}
