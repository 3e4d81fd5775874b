/*
 * Stand-in for the SunMi L3 pay app (sunmimi.payment.allinpay) that takes the "sunmi.payment.L3"
 * intent and answers with its "sunmi.payment.L3.RESULT" broadcast. The app is not present on the
 * JVM; a test installs this activity with the package manager and hands it the app's request.
 */
package sunmimi.payment.allinpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cardterminal.CardLedger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Card requests (paymentType 0) only: transType 0 books a sale of "amount" (cents, a long) for
 * "transId", transType 1 voids the sale whose voucher is "oriVoucherNo"; the rest is refused. The
 * broadcast carries resultCode (0 booked, -1 refused), transType, paymentType, transId and, for a
 * booked trade, amount (cents, a long), voucherNo, referenceNo, cardNo, batchNo, transDate and
 * transTime, or errorCode and errorMsg for a refusal.
 */
public class PaymentActivity extends Activity {

    public static final String ACTION = "sunmi.payment.L3";
    public static final String RESULT = "sunmi.payment.L3.RESULT";

    /** What the installed app has booked, and the card at its reader. */
    public static CardLedger ledger = new CardLedger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        int transType = request.getIntExtra("transType", -1);
        int paymentType = request.getIntExtra("paymentType", -1);
        Intent answer = new Intent(RESULT);
        answer.putExtra("transType", transType);
        answer.putExtra("paymentType", paymentType);
        answer.putExtra("transId", request.getStringExtra("transId"));
        try {
            CardLedger.Booking booking;
            if (paymentType == 0 && transType == 0) {
                booking = ledger.sale(request.getLongExtra("amount", 0), request.getStringExtra("transId"));
            } else if (paymentType == 0 && transType == 1) {
                booking = ledger.voidSale(request.getStringExtra("oriVoucherNo"));
            } else {
                throw new CardLedger.Refusal("99", "不支持的交易");
            }
            Date now = new Date();
            answer.putExtra("resultCode", 0);
            answer.putExtra("amount", booking.amount);
            answer.putExtra("voucherNo", booking.voucher);
            answer.putExtra("referenceNo", booking.referenceNo);
            answer.putExtra("cardNo", booking.cardNo);
            answer.putExtra("batchNo", "000001");
            answer.putExtra("transDate", new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(now));
            answer.putExtra("transTime", new SimpleDateFormat("HHmmss", Locale.ROOT).format(now));
        } catch (CardLedger.Refusal refusal) {
            answer.putExtra("resultCode", -1);
            answer.putExtra("errorCode", -1);
            answer.putExtra("errorMsg", refusal.getMessage());
        }
        sendBroadcast(answer);
        finish();
    }
}
