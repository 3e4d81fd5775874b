/*
 * Stand-in for the YunZhuo cashier app (app.yuetone.cn.poscashier) that answers the actions
 * com.plutuspay.cashier.open.ACTION_PAY and ACTION_REFUND started for result (request 3000). The
 * app is not present on the JVM; a test installs this activity with the package manager, for both
 * actions, and hands it the app's request.
 */
package app.yuetone.cn.poscashier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cardterminal.CardLedger;

import java.math.BigDecimal;

/**
 * ACTION_PAY with paytype "1006" (card) books a sale of "amount" (yuan) for "orderno"; other pay
 * types (codes) are refused, as no code is shown here. ACTION_REFUND voids the sale whose voucher
 * is "orderno". The answer holds the string extras success ("true" or "false"), and for a booked
 * trade tradeId (its voucher), amount (yuan) and bankCardNo, or msg for a refusal.
 */
public class MainActivityForRefund extends Activity {

    public static final String ACTION_PAY = "com.plutuspay.cashier.open.ACTION_PAY";
    public static final String ACTION_REFUND = "com.plutuspay.cashier.open.ACTION_REFUND";

    /** What the installed app has booked, and the card at its reader. */
    public static CardLedger ledger = new CardLedger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent answer = new Intent();
        try {
            CardLedger.Booking booking;
            if (ACTION_PAY.equals(request.getAction()) && "1006".equals(request.getStringExtra("paytype"))) {
                long cents = new BigDecimal(request.getStringExtra("amount")).movePointRight(2).longValueExact();
                booking = ledger.sale(cents, request.getStringExtra("orderno"));
            } else if (ACTION_REFUND.equals(request.getAction())) {
                booking = ledger.voidSale(request.getStringExtra("orderno"));
            } else {
                throw new CardLedger.Refusal("FF", "不支持的支付方式");
            }
            answer.putExtra("success", "true");
            answer.putExtra("tradeId", booking.voucher);
            answer.putExtra("amount", booking.yuan());
            answer.putExtra("bankCardNo", booking.cardNo);
            setResult(RESULT_OK, answer);
        } catch (CardLedger.Refusal | ArithmeticException | NumberFormatException | NullPointerException refusal) {
            answer.putExtra("success", "false");
            answer.putExtra("msg", refusal instanceof CardLedger.Refusal ? refusal.getMessage() : "金额错误");
            setResult(RESULT_CANCELED, answer);
        }
        finish();
    }
}
