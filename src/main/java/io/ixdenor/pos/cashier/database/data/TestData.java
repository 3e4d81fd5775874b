/*
 * Holds one test record with a message, a try status, a log time and an extra text value, which
 * TestDAO maps through its BaseTable parent; the constructor sets only message and logTime, so
 * tryStatus starts at 0 and noInsert at null.
 */
package io.ixdenor.pos.cashier.database.data;

import com.drasatro.frame.annotations.MXIgnoreName;
import com.drasatro.frame.annotations.MXInjectClass;

@MXInjectClass("testDAO")
public class TestData extends BaseData {
    private String message;
    @MXIgnoreName
    private String noInsert;
    private int tryStatus;
    private long logTime;

    public TestData(String message, long logTime) {
        this.message = message;
        this.logTime = logTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTryStatus() {
        return tryStatus;
    }

    public void setTryStatus(int tryStatus) {
        this.tryStatus = tryStatus;
    }

    public long getLogTime() {
        return logTime;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public String getNoInsert() {
        return noInsert;
    }

    public void setNoInsert(String noInsert) {
        this.noInsert = noInsert;
    }
}
