/*
 * Holds one page of a bill query: start index, page count, total count, summed totals and that
 * page's trades. moreTradeList starts as an empty list so it can be appended to without a null
 * check. tradeList has no initialiser and is null until set.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.TradeData;

import java.util.ArrayList;

//查询账单结果
public class QueryTradeListResult {
    private int index; //搜索开始
    private int pageCount; //分页数
    /**
     * The fully qualified type name is used here because SumInfo is not imported in this file.
     */
    private io.ixdenor.pos.cashier.data.SumInfo sumInfo; //总收款
    private int totalCount;
    private ArrayList<TradeData> tradeList; //list
    /**
     * Unlike tradeList, this list is initialised, so getMoreTradeList returns null only if null
     * was passed to setMoreTradeList.
     */
    private ArrayList<TradeData> moreTradeList = new ArrayList<>(); //list

    public io.ixdenor.pos.cashier.data.SumInfo getSumInfo() {
        return sumInfo;
    }

    public void setSumInfo(io.ixdenor.pos.cashier.data.SumInfo sumInfo) {
        this.sumInfo = sumInfo;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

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
