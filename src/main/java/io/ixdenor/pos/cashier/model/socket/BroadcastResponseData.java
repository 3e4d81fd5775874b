/*
 * Carries the acknowledgement body for payment announcements as plain fields that a JSON library
 * reads and writes through the getters and setters.
 */
package io.ixdenor.pos.cashier.model.socket;

import java.util.ArrayList;

/**
 * The acknowledgement of payment announcements (action 2000): the task id and the announcement ids
 * handled.
 */
public class BroadcastResponseData {

    private long taskId;
    /**
     * Stored by reference as passed to the setter, and null until it is set.
     */
    private ArrayList<Long> broadcastList;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public ArrayList<Long> getBroadcastList() {
        return broadcastList;
    }

    public void setBroadcastList(ArrayList<Long> broadcastList) {
        this.broadcastList = broadcastList;
    }
}
