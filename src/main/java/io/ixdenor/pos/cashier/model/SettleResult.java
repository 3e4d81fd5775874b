/*
 * Wraps the current shift: its start and end times as strings, a statRecordId, and the statistics
 * object as data.
 */
package io.ixdenor.pos.cashier.model;

/**
 * The current shift: its time span and statistics; statRecordId is sent when handing over.
 */
public class SettleResult {

    /**
     * A primitive long, so a missing id reads as 0.
     */
    private long statRecordId;
    private String startTime;
    private String endTime;
    /**
     * The nested SettleAccountResult holds the totals and grouped rows; it has no default and is
     * null until set.
     */
    private SettleAccountResult data;

    public long getStatRecordId() {
        return statRecordId;
    }

    public void setStatRecordId(long statRecordId) {
        this.statRecordId = statRecordId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public SettleAccountResult getData() {
        return data;
    }

    public void setData(SettleAccountResult data) {
        this.data = data;
    }
}
