/*
 * Pairs the MeasuredCardRecordData written by a verification with the MeasuredCardData as it
 * stands after that verification.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.MeasuredCardData;
import io.ixdenor.pos.cashier.data.MeasuredCardRecordData;

/**
 * A times card verification: the record made and the card after it.
 */
public class VerifyMeasuredCardResult {

    private MeasuredCardRecordData recordInfo;
    /**
     * Both fields are null until set, so a caller that prints or shows the result must check each
     * one.
     */
    private MeasuredCardData cardInfo;

    public MeasuredCardRecordData getRecordInfo() {
        return recordInfo;
    }

    public void setRecordInfo(MeasuredCardRecordData recordInfo) {
        this.recordInfo = recordInfo;
    }

    public MeasuredCardData getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(MeasuredCardData cardInfo) {
        this.cardInfo = cardInfo;
    }
}
