/*
 * Holds a set of integer counters with a plain getter and setter for each. They cover new,
 * appointment, delivered and delivering counts per service channel, plus reminder and waiting-task
 * counts. The class extends MXBaseData, so whatever that base type carries travels with these
 * counts. Every counter is an int that starts at 0 and is stored exactly as given, with no range
 * or sign checks, so a negative value passes straight through.
 */
package io.ixdenor.pos.cashier.data;

import info.brilezo.anframe.data.MXBaseData;

public class SumCountInfo extends MXBaseData {

    /**
     * Channel counts are uneven. Eat-in has only a new count. Take-out and self-take each add
     * appointment and delivered counts, and only take-out also has a delivering count.
     */
    private int eatInNewCount;
    private int takeOutNewCount;
    private int takeOutDeliveredCount;
    private int selfTakeNewCount;
    private int selfTakeAppointCount;
    private int selfTakeDeliveredCount;
    private int takeOutAppointCount;

    /**
     * Reminder counts exist only for eat-in and take-out. Self-take has no reminder field, so
     * nothing here can report reminders for it.
     */
    private int eatInRemindCount;
    private int takeOutRemindCount;
    /**
     * Two separate waiting-task counters are kept. Nothing in this class derives one from the
     * other or links them to the channel counts above.
     */
    private int waitingTaskCount;
    private int smWaitingTaskCount;
    private int takeOutDeliveringCount;

    public int getEatInNewCount() {
        return eatInNewCount;
    }

    public int getTakeOutDeliveredCount() {
        return takeOutDeliveredCount;
    }

    public void setTakeOutDeliveredCount(int takeOutDeliveredCount) {
        this.takeOutDeliveredCount = takeOutDeliveredCount;
    }

    public int getTakeOutAppointCount() {
        return takeOutAppointCount;
    }

    public void setTakeOutAppointCount(int takeOutAppointCount) {
        this.takeOutAppointCount = takeOutAppointCount;
    }

    public int getSelfTakeAppointCount() {
        return selfTakeAppointCount;
    }

    public void setSelfTakeAppointCount(int selfTakeAppointCount) {
        this.selfTakeAppointCount = selfTakeAppointCount;
    }

    public int getSelfTakeDeliveredCount() {
        return selfTakeDeliveredCount;
    }

    public void setSelfTakeDeliveredCount(int selfTakeDeliveredCount) {
        this.selfTakeDeliveredCount = selfTakeDeliveredCount;
    }

    /**
     * This setter sits apart from its getter at the top, but accessor order has no effect on
     * behaviour. It writes eatInNewCount like any other setter.
     */
    public void setEatInNewCount(int eatInNewCount) {
        this.eatInNewCount = eatInNewCount;
    }

    public int getTakeOutNewCount() {
        return takeOutNewCount;
    }

    public void setTakeOutNewCount(int takeOutNewCount) {
        this.takeOutNewCount = takeOutNewCount;
    }

    public int getSelfTakeNewCount() {
        return selfTakeNewCount;
    }

    public void setSelfTakeNewCount(int selfTakeNewCount) {
        this.selfTakeNewCount = selfTakeNewCount;
    }

    public int getEatInRemindCount() {
        return eatInRemindCount;
    }

    public void setEatInRemindCount(int eatInRemindCount) {
        this.eatInRemindCount = eatInRemindCount;
    }

    public int getTakeOutRemindCount() {
        return takeOutRemindCount;
    }

    public void setTakeOutRemindCount(int takeOutRemindCount) {
        this.takeOutRemindCount = takeOutRemindCount;
    }

    public int getWaitingTaskCount() {
        return waitingTaskCount;
    }

    public void setWaitingTaskCount(int waitingTaskCount) {
        this.waitingTaskCount = waitingTaskCount;
    }

    public int getSmWaitingTaskCount() {
        return smWaitingTaskCount;
    }

    public void setSmWaitingTaskCount(int smWaitingTaskCount) {
        this.smWaitingTaskCount = smWaitingTaskCount;
    }

    public int getTakeOutDeliveringCount() {
        return takeOutDeliveringCount;
    }

    public void setTakeOutDeliveringCount(int takeOutDeliveringCount) {
        this.takeOutDeliveringCount = takeOutDeliveringCount;
    }
}
