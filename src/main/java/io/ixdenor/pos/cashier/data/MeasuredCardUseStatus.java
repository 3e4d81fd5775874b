/*
 * Holds, for one card that the refunded trade used, its title, the count it started with and the
 * count still left. Both counts are plain ints that nothing here checks or relates, so remainTimes
 * may exceed originTimes.
 */
package io.ixdenor.pos.cashier.data;

/**
 * A card already used by the trade being refunded: its original and remaining counts.
 */
public class MeasuredCardUseStatus {

    private String title;
    private int originTimes;
    private int remainTimes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOriginTimes() {
        return originTimes;
    }

    public void setOriginTimes(int originTimes) {
        this.originTimes = originTimes;
    }

    public int getRemainTimes() {
        return remainTimes;
    }

    public void setRemainTimes(int remainTimes) {
        this.remainTimes = remainTimes;
    }
}
