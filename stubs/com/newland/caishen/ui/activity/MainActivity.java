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
 * "order_no"), "200000" (void of the sale whose trace is "systraceno"), "300000" (pre-authorisation
 * of "amt" for "order_no"), "400000" (its revoke, by "auth_code"), "330000" (its completion for
 * "amt", by "auth_code") and "440000" (void of the completion whose trace is "systraceno") from its
 * ledger, and the "0300" query of the latest sale, pre-authorisation or completion of "order_no";
 * other requests are refused. The answer echoes the request's extras with msg_tp "0210" ("0310" to
 * a query); a booked or found trade adds amt (yuan) and txndetail, the JSON of the trade
 * (systraceno, refernumber, priaccount, transamount, translocaldate, translocaltime, expdate,
 * authcode, batchno); a refusal adds reason.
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
        boolean query = "0300".equals(request.getString("msg_tp"));
        answer.putExtra("msg_tp", query ? "0310" : "0210");
        try {
            if (!query && !"0200".equals(request.getString("msg_tp")) || !"0".equals(request.getString("pay_tp"))) {
                throw new CardLedger.Refusal("FF", "不支持的交易");
            }
            CardLedger.Booking booking = null;
            String procCd = request.getString("proc_cd");
            if (query) {
                for (CardLedger.Booking booked : ledger.getBookings()) {
                    if (booked.type.matches("sale|auth|completion") && request.getString("order_no") != null && request.getString("order_no").equals(booked.orderNo)) {
                        booking = booked;
                    }
                }
                if (booking == null) {
                    throw new CardLedger.Refusal("25", "原交易不存在");
                }
            } else if ("000000".equals(procCd)) {
                booking = ledger.sale(cents(request), request.getString("order_no"));
            } else if ("200000".equals(procCd)) {
                booking = ledger.voidSale(request.getString("systraceno"));
            } else if ("300000".equals(procCd)) {
                booking = ledger.preAuth(cents(request), request.getString("order_no"));
            } else if ("400000".equals(procCd)) {
                booking = ledger.revokeAuth(request.getString("auth_code"));
            } else if ("330000".equals(procCd)) {
                booking = ledger.completeAuth(request.getString("auth_code"), cents(request), request.getString("order_no"));
            } else if ("440000".equals(procCd)) {
                booking = ledger.voidCompletion(request.getString("systraceno"));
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
            detail.put("authcode", booking.authCode);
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

    private static long cents(Bundle request) {
        return new BigDecimal(request.getString("amt")).movePointRight(2).longValueExact();
    }
}
