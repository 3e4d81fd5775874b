/*
 * Holds a scanned card's record id, title, unit, remaining times and validity window as a mutable
 * bean, with every field set and read through plain accessors.
 */
package io.ixdenor.pos.cashier.model;

/**
 * A times card found by scanning, waiting to be verified. startTime and expireTime are in epoch
 * seconds.
 */
public class WaitForVerifyResult {

    /**
     * A primitive long, so a missing id reads as 0.
     */
    private long recordId;
    private String title;
    private String unit;
    /**
     * When isInfinite is 1, the times count does not limit use; otherwise times is the number of
     * uses left, so for example 3 means three more verifications.
     */
    private int isInfinite; //1 为不限次数
    private int times; //剩余次数
    /**
     * Epoch seconds kept as strings; to compare them with a clock in milliseconds, parse to long
     * and multiply by 1000, so that for example 1000 seconds becomes 1000000 ms.
     */
    private String startTime;
    private String expireTime;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getIsInfinite() {
        return isInfinite;
    }

    public void setIsInfinite(int isInfinite) {
        this.isInfinite = isInfinite;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
}
