/*
 * Holds one speech item: the content, a callback, whether it repeats, and a play counter bounded
 * by a maximum. Both constructors start the counter at 1 and read the maximum from the
 * "sp_play_count" preference, falling back to 10 when the stored value is zero or negative.
 */
package io.ixdenor.pos.cashier.app.speech;

import info.brilezo.anframe.utils.MXUtilsPreferences;

public class SpeechData {

    private int count;
    private int maxCount;
    private String content;
    private Runnable runnable;
    private boolean isCycle;

    /**
     * Leaves content and runnable null and isCycle false; only the counter and maximum are set.
     */
    public SpeechData() {
        count = 1;

        final int count = MXUtilsPreferences.getInt("sp_play_count");
        if (count > 0) {
            maxCount = count;
        } else {
            maxCount = 10;
        }
    }

    public SpeechData(String content, Runnable runnable, boolean isCycle) {
        this.content = content;
        this.runnable = runnable;
        this.isCycle = isCycle;
        count = 1;
        final int storedCount = MXUtilsPreferences.getInt("sp_play_count");
        maxCount = storedCount > 0 ? storedCount : 10;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public boolean isCycle() {
        return isCycle;
    }

    public void setCycle(boolean cycle) {
        isCycle = cycle;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void plusCount() {
        count++;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * The counter starts at 1, so with a maximum of 10 this turns true only after the tenth
     * plusCount makes count 11, allowing ten passes.
     */
    public boolean isOverMaxCount() {
        return count > maxCount;
    }
}
