/*
 * Keeps every total as text, so nothing here parses, adds or rounds; callers convert before any
 * arithmetic. Fields that a response does not fill stay null. A reader of bill totals should not
 * expect amount or count, and a reader of shift totals should not expect the income and refund
 * pairs.
 */
package io.ixdenor.pos.cashier.data;

/**
 * Payment totals: bill lists give the income and refund amounts and counts, shift statistics the
 * total amount and count.
 */
public class SumInfo {

    private String incomeAmount;
    private String incomeCount;
    private String refundAmount;
    private String refundCount;
    /**
     * amount and count form the shift pair and are separate from the income and refund fields
     * above.
     */
    private String amount;
    private String count;

    public String getIncomeAmount() {
        return incomeAmount;
    }

    public void setIncomeAmount(String incomeAmount) {
        this.incomeAmount = incomeAmount;
    }

    public String getIncomeCount() {
        return incomeCount;
    }

    public void setIncomeCount(String incomeCount) {
        this.incomeCount = incomeCount;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getRefundCount() {
        return refundCount;
    }

    public void setRefundCount(String refundCount) {
        this.refundCount = refundCount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
