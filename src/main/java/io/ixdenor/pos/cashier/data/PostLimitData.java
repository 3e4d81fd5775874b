/*
 * Pairs a long time value with a counter that starts at zero; AddCount raises the counter by one,
 * and nothing here resets it or checks the time.
 */
package io.ixdenor.pos.cashier.data;

public class PostLimitData {

    private long currentTimeMillis;
    private int count=0;

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void AddCount(){
        this.count = this.count+1;
    }
}
