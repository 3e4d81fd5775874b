/*
 * Describes point use for a payment: whether points can be used, a total point count, the list of
 * Point options each pairing points with a deduction amount, and a wipe-zero flag. Fields carry no
 * defaults beyond the Java zero values.
 */
package io.ixdenor.pos.cashier.model;

import java.util.ArrayList;

/* 多积分可用额度明细 */
public class PointDeductionDetail {
    private boolean canUsePoint;//是否可以使用积分
    private int spentPoint;//积分
    /**
     * Null until set. Each Point in it prints only its point count.
     */
    private ArrayList<Point> pointList;
    private int wipeZero;//抹零。1抹零，0不抹零

    public boolean isCanUsePoint() {
        return canUsePoint;
    }

    public void setCanUsePoint(boolean canUsePoint) {
        this.canUsePoint = canUsePoint;
    }

    public int getSpentPoint() {
        return spentPoint;
    }

    public void setSpentPoint(int spentPoint) {
        this.spentPoint = spentPoint;
    }

    public ArrayList<Point> getPointList() {
        return pointList;
    }

    public void setPointList(ArrayList<Point> pointList) {
        this.pointList = pointList;
    }

    public int getWipeZero() {
        return wipeZero;
    }

    public void setWipeZero(int wipeZero) {
        this.wipeZero = wipeZero;
    }
}
