/*
 * Stand-in for the Newland acquiring app's entry activity (com.newland.caishen), which the app
 * starts for result (request 4000). The app is not present on the JVM; a test installs this
 * activity with the package manager and hands it the app's request.
 */
package com.newland.caishen.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import cardterminal.CardLedger;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Answers the "0200" card requests with pay_tp "0": proc_cd "000000" (sale of "amt", in yuan, for
 * "order_no") and "200000" (void of the sale whose trace is "systraceno") from its ledger; other
 * requests are refused. The answer echoes the request's extras with msg_tp "0210"; a booked trade
 * adds amt (yuan) and txndetail, the JSON of the trade (systraceno, refernumber, priaccount,
 * transamount, translocaldate, translocaltime, expdate, authcode, batchno); a refusal adds reason.
 */
public class MainActivity extends Activity {

    /** What the installed app has booked, and the card at its reader. */
    public static CardLedger ledger = new CardLedger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle request = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        Intent answer = new Intent();
        answer.putExtras(request);
        answer.putExtra("msg_tp", "0210");
        try {
            if (!"0200".equals(request.getString("msg_tp")) || !"0".equals(request.getString("pay_tp"))) {
                throw new CardLedger.Refusal("FF", "不支持的交易");
            }
            CardLedger.Booking booking;
            if ("000000".equals(request.getString("proc_cd"))) {
                long cents = new BigDecimal(request.getString("amt")).movePointRight(2).longValueExact();
                booking = ledger.sale(cents, request.getString("order_no"));
            } else if ("200000".equals(request.getString("proc_cd"))) {
                booking = ledger.voidSale(request.getString("systraceno"));
            } else {
                throw new CardLedger.Refusal("FF", "不支持的交易");
            }
            Date now = new Date();
            JSONObject detail = new JSONObject();
            detail.put("systraceno", booking.voucher);
            detail.put("refernumber", booking.referenceNo);
            detail.put("priaccount", booking.cardNo);
            detail.put("transamount", String.valueOf(booking.amount));
            detail.put("translocaldate", new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(now));
            detail.put("translocaltime", new SimpleDateFormat("HHmmss", Locale.ROOT).format(now));
            detail.put("expdate", "3012");
            detail.put("authcode", "A" + booking.voucher);
            detail.put("batchno", "000001");
            answer.putExtra("amt", booking.yuan());
            answer.putExtra("txndetail", detail.toJSONString());
            setResult(RESULT_OK, answer);
        } catch (CardLedger.Refusal | ArithmeticException | NumberFormatException | NullPointerException refusal) {
            answer.putExtra("reason", refusal instanceof CardLedger.Refusal ? refusal.getMessage() : "金额错误");
            setResult(RESULT_CANCELED, answer);
        }
        finish();
    }
}
