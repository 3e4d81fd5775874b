/*
 * Holds a page of AppointmentOrderData, a moreList that starts empty for appended pages, and a
 * StatusCount with per-status totals. list and statusCount stay null until their setters run, so a
 * reader must check both; moreList is usable from construction.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.AppointmentOrderData;

import java.util.ArrayList;

/**
 * A page of appointments; statusCount gives the new (s1) and waiting-for-service (s2) counts.
 */
public class QueryAppointmentListResult {

    private ArrayList<AppointmentOrderData> list;
    private ArrayList<AppointmentOrderData> moreList = new ArrayList<>();
    private StatusCount statusCount;

    public ArrayList<AppointmentOrderData> getList() {
        return list;
    }

    public void setList(ArrayList<AppointmentOrderData> list) {
        this.list = list;
    }

    public ArrayList<AppointmentOrderData> getMoreList() {
        return moreList;
    }

    public void setMoreList(ArrayList<AppointmentOrderData> moreList) {
        this.moreList = moreList;
    }

    public StatusCount getStatusCount() {
        return statusCount;
    }

    public void setStatusCount(StatusCount statusCount) {
        this.statusCount = statusCount;
    }

    /**
     * 预约单各状态的数量。
     */
    public static class StatusCount {

        /**
         * Both counts are primitive ints, so a count missing from the response reads as 0 rather
         * than null.
         */
        private int s1; //新预约
        private int s2; //待服务

        public int getS1() {
            return s1;
        }

        public void setS1(int s1) {
            this.s1 = s1;
        }

        public int getS2() {
            return s2;
        }

        public void setS2(int s2) {
            this.s2 = s2;
        }
    }
}
