/*
 * Holds a page of MemberCouponsData records, a moreRecordList that starts empty, and the total
 * count and amount.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.MemberCouponsData;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * A page of verification records with the total count and amount.
 */
public class VerifyRecordResult {

    private ArrayList<MemberCouponsData> recordList;
    /**
     * Starts empty rather than null, so more rows can be added to it directly, whereas recordList
     * stays null until set.
     */
    private ArrayList<MemberCouponsData> moreRecordList = new ArrayList<>();
    /**
     * The totals are set as given, not computed from the lists, so they may differ from the rows
     * held; totalCount is 0 and totalAmount is null until set.
     */
    private int totalCount;
    private BigDecimal totalAmount;

    public ArrayList<MemberCouponsData> getRecordList() {
        return recordList;
    }

    public void setRecordList(ArrayList<MemberCouponsData> recordList) {
        this.recordList = recordList;
    }

    public ArrayList<MemberCouponsData> getMoreRecordList() {
        return moreRecordList;
    }

    public void setMoreRecordList(ArrayList<MemberCouponsData> moreRecordList) {
        this.moreRecordList = moreRecordList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
