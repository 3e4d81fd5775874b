/*
 * Stand-in for the Fuyousf acquiring app's main activity (com.fuyousf.android.fuious), which the
 * app starts for result (request 2002). The app is not present on the JVM; a test installs this
 * activity with the package manager and hands it the app's request.
 */
package com.fuyousf.android.fuious;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cardterminal.CardLedger;

/**
 * Answers by transName: "消费" (sale: "amount", twelve digits of cents) and "消费撤销" (void:
 * "oldTrace", the sale's voucher) from its ledger. A booked trade comes back as RESULT_OK with the
 * string extras traceNo, referenceNo, amount (cents) and cardNo; a refusal as RESULT_CANCELED with
 * "reason". Other transNames are refused.
 */
public class MainActivity extends Activity {

    /** What the installed app has booked, and the card at its reader. */
    public static CardLedger ledger = new CardLedger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle request = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        String transName = String.valueOf(request.getString("transName"));
        Intent answer = new Intent();
        try {
            CardLedger.Booking booking;
            if (transName.equals("消费")) {
                booking = ledger.sale(Long.parseLong(request.getString("amount")), request.getString("orderNumber"));
            } else if (transName.equals("消费撤销")) {
                booking = ledger.voidSale(request.getString("oldTrace"));
            } else {
                throw new CardLedger.Refusal("FF", "不支持的交易");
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
