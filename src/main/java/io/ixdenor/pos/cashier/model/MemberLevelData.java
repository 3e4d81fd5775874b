/*
 * Holds a member level's id, name and sort value; levelSort is a plain int, and nothing here
 * orders levels by it.
 */
package io.ixdenor.pos.cashier.model;

/**
 * A member level.
 */
public class MemberLevelData {

    private long levelId;
    private String levelName;
    /**
     * Defaults to 0 when never set, which looks the same as a real 0, so the two cannot be told
     * apart.
     */
    private int levelSort;

    public long getLevelId() {
        return levelId;
    }

    public void setLevelId(long levelId) {
        this.levelId = levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getLevelSort() {
        return levelSort;
    }

    public void setLevelSort(int levelSort) {
        this.levelSort = levelSort;
    }
}
