/*
 * Holds one shift hand-over record, with its statistics in a SettleResult and a print counter kept
 * on this device. printCount is the only field with logic of its own: plusPrintCount raises it on
 * each print, so a later print can be told apart from the first.
 */
package io.ixdenor.pos.cashier.data;

import io.ixdenor.pos.cashier.model.SettleResult;

/**
 * 交班记录. One shift hand-over. printCount counts this device's prints so a reprint is marked.
 */
public class SettleRecordData {

    private long statRecordId;
    /**
     * A long, so an unset value reads 0, the same as a hand-over by account.
     */
    private long codeId; //收银台id，0 为按账号交班
    private String realname;
    private String startTime;
    private String endTime;
    private SettleResult statInfo;
    /**
     * Starts at 0, so the first plusPrintCount makes it 1, and any value above 1 means the record
     * was printed before.
     */
    private int printCount;

    public long getStatRecordId() {
        return statRecordId;
    }

    public void setStatRecordId(long statRecordId) {
        this.statRecordId = statRecordId;
    }

    public long getCodeId() {
        return codeId;
    }

    public void setCodeId(long codeId) {
        this.codeId = codeId;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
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

    public SettleResult getStatInfo() {
        return statInfo;
    }

    public void setStatInfo(SettleResult statInfo) {
        this.statInfo = statInfo;
    }

    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    /**
     * Adds one in place, with no upper bound. setPrintCount can set the count to any value,
     * including back to 0.
     */
    public void plusPrintCount() {
        printCount++;
    }
}
