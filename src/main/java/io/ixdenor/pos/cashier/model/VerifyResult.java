/*
 * Wraps a single MemberCouponsData as consumeInfo, which is null until set, so a caller printing
 * it must check first.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.MemberCouponsData;

/**
 * A verification; consumeInfo is the coupon verified, printed as the verification receipt.
 */
public class VerifyResult {

    private MemberCouponsData consumeInfo;

    public MemberCouponsData getConsumeInfo() {
        return consumeInfo;
    }

    public void setConsumeInfo(MemberCouponsData consumeInfo) {
        this.consumeInfo = consumeInfo;
    }
}
