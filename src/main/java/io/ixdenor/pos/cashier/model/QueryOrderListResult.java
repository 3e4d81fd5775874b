/*
 * Combines a page of OrderData, a moreOrderList that starts empty, and a SumCountInfo with
 * per-status counts, each read and written through plain accessors. orderList and sumCountInfo
 * stay null until set, and only moreOrderList is usable from construction.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.OrderData;
import io.ixdenor.pos.cashier.data.SumCountInfo;

import java.util.ArrayList;

/**
 * A page of orders with the order count of each status.
 */
public class QueryOrderListResult {

    private ArrayList<OrderData> orderList;
    private ArrayList<OrderData> moreOrderList = new ArrayList<>();
    /**
     * Replaced as a whole by setSumCountInfo; the counts are not worked out from the lists here.
     */
    private SumCountInfo sumCountInfo;

    public ArrayList<OrderData> getOrderList() {
        return orderList;
    }

    public void setOrderList(ArrayList<OrderData> orderList) {
        this.orderList = orderList;
    }

    public ArrayList<OrderData> getMoreOrderList() {
        return moreOrderList;
    }

    public void setMoreOrderList(ArrayList<OrderData> moreOrderList) {
        this.moreOrderList = moreOrderList;
    }

    public SumCountInfo getSumCountInfo() {
        return sumCountInfo;
    }

    public void setSumCountInfo(SumCountInfo sumCountInfo) {
        this.sumCountInfo = sumCountInfo;
    }
}
