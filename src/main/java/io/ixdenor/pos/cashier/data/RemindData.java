/*
 * Plain mutable holder for one reminder record. It keeps a read flag as an int, numeric ids for
 * the reminder and for its order, and two times and a module label as strings. Each value has a
 * matching getter and setter with no checks.
 */
package io.ixdenor.pos.cashier.data;

public class RemindData {

    /**
     * The read flag is an int rather than a boolean, so any integer is accepted, and it is 0 until
     * set.
     */
    private int isRead;
    private long remindId;
    private long orderId;
    /**
     * Both times stay raw strings that nothing here parses or validates, and they are null until a
     * setter stores a value.
     */
    private String remindTime;
    private String replyTime;
    private String module;

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getRemindId() {
        return remindId;
    }

    public void setRemindId(long remindId) {
        this.remindId = remindId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
