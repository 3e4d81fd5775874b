/*
 * Adds the trace, the status text and the card number to the fields inherited from
 * FuYouResultData, so one object carries both the query hit and the result data.
 */
package io.ixdenor.pos.cashier.data;

import io.ixdenor.pos.cashier.data.posResultData.FuYouResultData;

/**
 * A transaction found by the FuYou acquiring app's query; once the current trace is found, pan and
 * trace are copied into the result's card number and voucher number.
 */
public class FYTradeData extends FuYouResultData {

    private String trace; //流水号
    private String status; //交易状态文字，如 交易成功
    /**
     * Card number as text, stored exactly as given.
     */
    private String pan; //卡号

    public String getTrace() {
        return trace;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }
}
