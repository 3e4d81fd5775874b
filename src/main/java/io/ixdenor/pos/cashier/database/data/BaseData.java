/*
 * Base bean for local table rows: an id, a soft-delete flag and two time stamps, each with a plain
 * getter and setter. The no-argument setters stamp the device clock in a fixed-width pattern, so
 * the stamps sort as text in time order.
 */
package io.ixdenor.pos.cashier.database.data;

import com.drasatro.frame.annotations.MXInjectField;
import com.drasatro.frame.utils.MXUtilsDateTime;

/**
 * Common columns of a local database row. id is stored in the "_id" column; isDelete 0 marks a live
 * row; the create and update times are text in yyyy-MM-dd HH:mm:ss, stamped by BaseTable.
 */
public class BaseData {

    @MXInjectField("_id")
    private long id;
    /**
     * Starts at 0, so a newly built row counts as live until something marks it deleted.
     */
    private int isDelete;
    private String createTime;
    private String updateTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Stamps the current time as the creation time.
     */
    public void setCreateTime() {
        // Uses the device clock, so a wrong clock gives a wrong stamp. HH is the 24-hour field, so
        // a stamp taken at 3 pm ends in 15:mm:ss and sorts after one taken at 9 am on the same
        // day.
        createTime = MXUtilsDateTime.date2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Stamps the current time as the last update time.
     */
    public void setUpdateTime() {
        updateTime = MXUtilsDateTime.date2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }
}
