/*
 * Stand-in for the FuYou "富掌柜" acquiring app's entry activity (com.fuiou.pay.fzgpos), which the
 * app starts for result (request 2000). The app is not present on the JVM; a test installs this
 * activity with the package manager and hands it the app's request.
 */
package com.fuiou.pay.fzgpos.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cardterminal.CardLedger;

/**
 * Answers transType 21 (sale: "amount" in cents, "orderNumber") and 22 (void: "oldTrace", the
 * sale's voucher) from its ledger. A booked trade comes back as RESULT_OK with the string extras
 * traceNo, referenceNo, amount (cents) and cardNo; a refusal as RESULT_CANCELED with "reason".
 * Other transTypes are refused.
 */
public class PosSupportActivity extends Activity {

    /** What the installed app has booked, and the card at its reader. */
    public static CardLedger ledger = new CardLedger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle request = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        Intent answer = new Intent();
        try {
            CardLedger.Booking booking;
            switch (request.getInt("transType")) {
                case 21:
                    booking = ledger.sale(Long.parseLong(request.getString("amount")), request.getString("orderNumber"));
                    break;
                case 22:
                    booking = ledger.voidSale(request.getString("oldTrace"));
                    break;
                default:
                    throw new CardLedger.Refusal("FF", "不支持的交易类型");
            }
            answer.putExtra("traceNo", booking.voucher);
            answer.putExtra("referenceNo", booking.referenceNo);
            answer.putExtra("amount", String.valueOf(booking.amount));
            answer.putExtra("cardNo", booking.cardNo);
            setResult(RESULT_OK, answer);
        } catch (CardLedger.Refusal refusal) {
            answer.putExtra("reason", refusal.getMessage());
            setResult(RESULT_CANCELED, answer);
        }
        finish();
    }
}
