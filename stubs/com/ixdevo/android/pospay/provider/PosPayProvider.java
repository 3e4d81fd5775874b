/*
 * Stand-in for the provider of the union acquiring app (com.ixdevo.android.pospay, authority
 * com.ixdevo.android.pospay.provider) that the shouyintong SDK queries. The app is not present on
 * the JVM; a test installs this provider under that authority (Robolectric.setupContentProvider)
 * together with the app's package.
 */
package com.ixdevo.android.pospay.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import cardterminal.CardLedger;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Takes a request as a query of content://com.ixdevo.android.pospay.provider/&lt;action&gt; with the
 * caller's package first in the selection arguments, and answers with the broadcast
 * "&lt;package&gt;.com.ixdevo.L3.RESULT" carrying actionType, resultCode (0 done) and errorMsg.
 * pos_activate (arguments: package, authorisation code) activates the terminal when the code is
 * the one its acquirer issued; pos_sign (argument: package) signs in an activated terminal and
 * adds merchantId, merchantName, terminalId and batchNo (counted up by each sign-in). The card
 * actions book on its ledger, with the arguments the SDK sends after the package: swipe_trans
 * (amount in cents, order id) a sale, swipe_revoke (original order id, reference number, ..., order
 * id) the void of that sale, pre_auth (print flag, order id, amount) a pre-authorisation,
 * pre_auth_cancel (print flag, amount, auth code) its revoke, pre_auth_done (print flag, amount,
 * auth code) its completion, pre_auth_done_cancel (print flag, "0", auth code, flow id) the void of
 * the completion of that flow id; trans_query_detail (order id, reference number, transType 5 sale,
 * 10 pre-authorisation, 20 completion) finds a booked one. Each but the query waits on the app's
 * screen until the customer goes through it (finishWaiting). A booked or found trade adds amount
 * (cents), voucherNo, referenceNo, authorizedResponseCode, cardNo, batchNo, transDate, transTime,
 * answerCode "00" and order_id; a refusal answers resultCode 1003 with its reason as errorMsg, its
 * code as answerCode and the request's order id. Any other action is refused.
 */
public class PosPayProvider extends ContentProvider {

    public static final String AUTHORITY = "com.ixdevo.android.pospay.provider";

    /** The card actions the app sends, booked on the ledger. */
    private static final List<String> CARD_ACTIONS = Arrays.asList("swipe_trans", "swipe_revoke", "trans_query_detail",
            "pre_auth", "pre_auth_cancel", "pre_auth_done", "pre_auth_done_cancel");

    /** What the installed app has booked, and the card at its reader. */
    public final CardLedger ledger = new CardLedger();

    private String issuedCode;
    private Intent waiting;
    private String[] waitingArgs;
    private boolean activated;
    private int batch;

    /** The authorisation code the acquirer issued to this terminal. */
    public synchronized void setIssuedCode(String issuedCode) {
        this.issuedCode = issuedCode;
    }

    public synchronized boolean isActivated() {
        return activated;
    }

    /** Sign-ins so far. */
    public synchronized int getSignIns() {
        return batch;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String action = uri.getLastPathSegment();
        if (args == null || args.length == 0 || args[0] == null) {
            return null;
        }
        Intent answer = new Intent(args[0] + ".com.ixdevo.L3.RESULT");
        answer.putExtra("actionType", action);
        synchronized (this) {
            if (CARD_ACTIONS.contains(action)) {
                waiting = answer;
                waitingArgs = args;
            } else if ("pos_activate".equals(action)) {
                if (args.length > 1 && args[1] != null && args[1].equals(issuedCode)) {
                    activated = true;
                    answer.putExtra("resultCode", 0);
                    answer.putExtra("errorMsg", "激活成功");
                } else {
                    answer.putExtra("resultCode", 1001);
                    answer.putExtra("errorMsg", "授权码错误");
                }
            } else if ("pos_sign".equals(action)) {
                if (activated) {
                    batch++;
                    answer.putExtra("resultCode", 0);
                    answer.putExtra("errorMsg", "签到成功");
                    answer.putExtra("merchantId", "898100000000001");
                    answer.putExtra("merchantName", "测试商户");
                    answer.putExtra("terminalId", "10000001");
                    answer.putExtra("batchNo", String.format(Locale.ROOT, "%06d", batch));
                } else {
                    answer.putExtra("resultCode", 1002);
                    answer.putExtra("errorMsg", "终端未激活");
                }
            } else {
                answer.putExtra("resultCode", 1000);
                answer.putExtra("errorMsg", "不支持的交易");
            }
        }
        if ("trans_query_detail".equals(action)) {
            // A query needs no customer: it is answered at once.
            finishWaiting();
        } else if (!CARD_ACTIONS.contains(action)) {
            getContext().sendBroadcast(answer);
        }
        return new MatrixCursor(new String[]{"actionType"});
    }

    /** Whether a card request waits on the app's screen for the customer. */
    public synchronized boolean isWaiting() {
        return waiting != null;
    }

    /** The customer goes through the app's screen for the waiting card request: it is booked (or refused) and answered. */
    public void finishWaiting() {
        Intent answer;
        synchronized (this) {
            answer = waiting;
            waiting = null;
            String action = answer.getStringExtra("actionType");
            String[] args = waitingArgs;
            try {
                CardLedger.Booking booking = book(action, args);
                answer.putExtra("resultCode", 0);
                answer.putExtra("errorMsg", "交易成功");
                answer.putExtra("answerCode", "00");
                answer.putExtra("amount", (int) booking.amount);
                answer.putExtra("voucherNo", booking.voucher);
                answer.putExtra("referenceNo", booking.referenceNo);
                answer.putExtra("authorizedResponseCode", booking.authCode);
                answer.putExtra("cardNo", booking.cardNo);
                answer.putExtra("batchNo", String.format(Locale.ROOT, "%06d", batch));
                answer.putExtra("transDate", new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()));
                answer.putExtra("transTime", new SimpleDateFormat("HHmmss", Locale.ROOT).format(new Date()));
                answer.putExtra("order_id", action.startsWith("swipe") ? arg(args, action.equals("swipe_trans") ? 2 : 4) : booking.orderNo);
            } catch (CardLedger.Refusal | NumberFormatException refusal) {
                answer.putExtra("resultCode", 1003);
                answer.putExtra("errorMsg", refusal instanceof CardLedger.Refusal ? refusal.getMessage() : "金额错误");
                answer.putExtra("answerCode", refusal instanceof CardLedger.Refusal ? ((CardLedger.Refusal) refusal).code : "A1");
                answer.putExtra("order_id", arg(args, action.equals("swipe_trans") || action.equals("pre_auth") ? 2 : 4));
            }
        }
        getContext().sendBroadcast(answer);
    }

    /** Books (or, for a query, finds) the card action's trade. */
    private CardLedger.Booking book(String action, String[] args) throws CardLedger.Refusal {
        switch (action) {
            case "swipe_trans":
                return ledger.sale(Long.parseLong(arg(args, 1)), arg(args, 2));
            case "swipe_revoke":
            case "trans_query_detail":
                String type = action.equals("swipe_revoke") ? "sale" : "10".equals(arg(args, 3)) ? "auth" : "20".equals(arg(args, 3)) ? "completion" : "sale";
                CardLedger.Booking found = ledger.findByOrder(type, arg(args, 1));
                for (CardLedger.Booking booking : ledger.getBookings()) {
                    if (found == null && booking.type.equals(type) && booking.referenceNo.equals(arg(args, 2))) {
                        found = booking;
                    }
                }
                if (found == null) {
                    throw new CardLedger.Refusal("25", "原交易不存在");
                }
                return action.equals("swipe_revoke") ? ledger.voidSale(found.voucher) : found;
            case "pre_auth":
                return ledger.preAuth(Long.parseLong(arg(args, 3)), arg(args, 2));
            case "pre_auth_cancel":
                return ledger.revokeAuth(arg(args, 3));
            case "pre_auth_done":
                return ledger.completeAuth(arg(args, 3), Long.parseLong(arg(args, 2)), null);
            default:
                return ledger.voidCompletion(arg(args, 4));
        }
    }

    private static String arg(String[] args, int i) {
        return i < args.length ? args[i] : null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
