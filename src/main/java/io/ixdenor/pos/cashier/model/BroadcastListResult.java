/*
 * Pairs a list of BroadcastInfo entries with the numeric task id they belong to, through plain
 * accessors that store the list by reference.
 */
package io.ixdenor.pos.cashier.model;

import java.util.ArrayList;

/**
 * 广播列表结果
 */
public class BroadcastListResult {
    //广播listData
    private ArrayList<BroadcastInfo> broadcastList;

    //任务id
    private long taskId;

    public ArrayList<BroadcastInfo> getBroadcastList() {
        return broadcastList;
    }

    public void setBroadcastList(ArrayList<BroadcastInfo> broadcastList) {
        this.broadcastList = broadcastList;
    }

    /**
     * Returns 0 when no id was ever set, since the field is a primitive long.
     */
    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
}
