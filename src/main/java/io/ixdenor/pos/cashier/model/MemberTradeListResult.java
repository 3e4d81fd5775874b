/*
 * Holds a page of the member's TradeData as tradeList, null until set, and moreTradeList, an empty
 * list from construction that callers can add to.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.TradeData;

import java.util.ArrayList;

/**
 * A page of the member's bills.
 */
public class MemberTradeListResult {

    private ArrayList<TradeData> tradeList;
    /**
     * Replacing it through setMoreTradeList drops whatever was added before.
     */
    private ArrayList<TradeData> moreTradeList = new ArrayList<>();

    public ArrayList<TradeData> getTradeList() {
        return tradeList;
    }

    public void setTradeList(ArrayList<TradeData> tradeList) {
        this.tradeList = tradeList;
    }

    public ArrayList<TradeData> getMoreTradeList() {
        return moreTradeList;
    }

    public void setMoreTradeList(ArrayList<TradeData> moreTradeList) {
        this.moreTradeList = moreTradeList;
    }
}
