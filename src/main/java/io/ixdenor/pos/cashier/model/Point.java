/*
 * Holds one point option: how many points are spent and the amount they deduct.
 */
package io.ixdenor.pos.cashier.model;

import java.math.BigDecimal;

/* 多积分可用额度明细 部分返回类*/
public class Point {
    private int spentPoint;//积分
    private BigDecimal pointDeduction;//抵扣金额

    @Override
    public String toString() {
        // Shows only the point count, so a Point with 150 points prints as "150" and the deduction
        // amount never appears in its text form.
        return spentPoint + "";
    }

    public int getSpentPoint() {
        return spentPoint;
    }

    public void setSpentPoint(int spentPoint) {
        this.spentPoint = spentPoint;
    }

    public BigDecimal getPointDeduction() {
        return pointDeduction;
    }

    public void setPointDeduction(BigDecimal pointDeduction) {
        this.pointDeduction = pointDeduction;
    }

}
