/*
 * Holds one refund record of an order: item name, count, total, time and reason. count is an int
 * and reads 0 when unset, while priceTotal is an object and stays null when absent.
 */
package io.ixdenor.pos.cashier.data;

import java.math.BigDecimal;

/**
 * One refund record of an order.
 */
public class RefundDetailData {

    private String spuName;
    private int count;
    /**
     * Kept as a BigDecimal rather than text, so sums keep exact cents. Compare totals with
     * compareTo, since equals also weighs scale and treats 5.0 and 5.00 as different.
     */
    private BigDecimal priceTotal;
    private String createTime;
    private String remark; //退款原因

    public String getSpuName() {
        return spuName;
    }

    public void setSpuName(String spuName) {
        this.spuName = spuName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public BigDecimal getPriceTotal() {
        return priceTotal;
    }

    public void setPriceTotal(BigDecimal priceTotal) {
        this.priceTotal = priceTotal;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
