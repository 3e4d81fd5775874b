/*
 * Mutable bean of strings with plain getters and setters. Every field is kept as received, with no
 * parsing or checks, and stays null until set.
 */
package io.ixdenor.pos.cashier.data;

/**
 * One delivery record of an order.
 */
public class DeliverInfo {

    /**
     * Kept as text; no date parsing happens here.
     */
    private String createTime;
    private String riderName;
    /**
     * Contact number as text, not validated here.
     */
    private String riderPhone;
    private String driverStatusText; //配送状态
    private String deliverySysName; //配送平台

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRiderName() {
        return riderName;
    }

    public void setRiderName(String riderName) {
        this.riderName = riderName;
    }

    public String getRiderPhone() {
        return riderPhone;
    }

    public void setRiderPhone(String riderPhone) {
        this.riderPhone = riderPhone;
    }

    public String getDriverStatusText() {
        return driverStatusText;
    }

    public void setDriverStatusText(String driverStatusText) {
        this.driverStatusText = driverStatusText;
    }

    public String getDeliverySysName() {
        return deliverySysName;
    }

    public void setDeliverySysName(String deliverySysName) {
        this.deliverySysName = deliverySysName;
    }
}
