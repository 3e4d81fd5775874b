/*
 * Keeps the member's MemberPointData page in pointList, null until set, and a separate
 * morePointList that starts empty; neither setter touches the other list.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.MemberPointData;

import java.util.ArrayList;

/**
 * A page of the member's point records.
 */
public class QueryMemberPointResult {

    private ArrayList<MemberPointData> pointList;
    /**
     * The getter returns this same list object, so changes made through it are kept here.
     */
    private ArrayList<MemberPointData> morePointList = new ArrayList<>();

    public ArrayList<MemberPointData> getPointList() {
        return pointList;
    }

    public void setPointList(ArrayList<MemberPointData> pointList) {
        this.pointList = pointList;
    }

    public ArrayList<MemberPointData> getMorePointList() {
        return morePointList;
    }

    public void setMorePointList(ArrayList<MemberPointData> morePointList) {
        this.morePointList = morePointList;
    }
}
