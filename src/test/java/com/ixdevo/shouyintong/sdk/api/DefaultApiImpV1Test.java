/*
 * Checks the payment SDK that SytFactory creates, in both directions, under Robolectric. Outgoing,
 * sendReq turns a SwipeCardTrans.Req into a query on the payment app's content provider.
 * PaymentProvider plays that provider and records the URI and selection arguments. Incoming,
 * handleAction accepts a result Intent whose action starts with this app's package name, builds a
 * typed response and hands it to the callback.
 */
package com.ixdevo.shouyintong.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.ixdevo.shouyintong.sdk.action.SwipeCardTrans;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The payment app SDK as PosManage and ResultReceiver use it: a card payment request goes to the
 * payment app's provider as a query, and the payment app's result broadcast becomes a response
 * with the trade.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultApiImpV1Test {

    /** The payment app's provider: records each request it is sent. */
    public static class PaymentProvider extends ContentProvider {
        /**
         * Static so the test can read what the provider built by Robolectric recorded; it is never
         * cleared, so entries from one test stay for the next.
         */
        static final BlockingQueue<String> REQUESTS = new LinkedBlockingQueue<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Each query is recorded as its URI followed by the selection arguments, which is
            // where the request's fields travel.
            REQUESTS.add(uri + " " + Arrays.toString(selectionArgs));
            // Answers with an empty cursor that has a single code column.
            return new MatrixCursor(new String[]{"code"});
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
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void cardPaymentRequestReachesThePaymentAppAndBadArgsAreRefused() throws Exception {
        // Registers the provider under the payment app's authority, so the SDK's query resolves to
        // it.
        Robolectric.buildContentProvider(PaymentProvider.class).create("com.ixdevo.android.pospay.provider");
        SytApi api = SytFactory.createSytIml(RuntimeEnvironment.getApplication());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();

        SwipeCardTrans.Req req = new SwipeCardTrans.Req();
        req.amount = 1250;
        req.customOrderId = "T20240101001";
        req.isPrintTicket = false;
        // The arguments are the caller's package, the amount, the order id and the print-ticket
        // flag, in that order, under the swipe_trans path.
        assertTrue(api.sendReq(req));
        assertEquals("content://com.ixdevo.android.pospay.provider/swipe_trans [" + pkg + ", 1250, T20240101001, false]",
                PaymentProvider.REQUESTS.poll(5, TimeUnit.SECONDS));

        // no amount or no order id: nothing is sent
        SwipeCardTrans.Req zero = new SwipeCardTrans.Req();
        zero.customOrderId = "T2";
        // The amount is never set, so the request is refused before any query is made.
        assertFalse(api.sendReq(zero));
        // Nothing arriving within 200 ms shows that no query was sent.
        assertNull(PaymentProvider.REQUESTS.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void resultBroadcastBecomesAResponseWithTheTrade() {
        SytApi api = SytFactory.createSytIml(RuntimeEnvironment.getApplication());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The action is this app's package name plus a fixed suffix; the extras carry the action
        // type, result code, amount and trade ids.
        Intent result = new Intent(pkg + ".com.ixdevo.L3.RESULT")
                .putExtra("actionType", "swipe_trans")
                .putExtra("resultCode", 0)
                .putExtra("amount", 1250)
                .putExtra("transId", "T20240101001")
                .putExtra("referenceNo", "R123")
                .putExtra("cardNo", "6222****1234");
        // A one-element array lets the lambda store the response, since a captured local must be
        // effectively final.
        BaseResp[] heard = new BaseResp[1];

        assertTrue(api.handleAction(result, resp -> heard[0] = resp));

        SwipeCardTrans.Resp resp = (SwipeCardTrans.Resp) heard[0];
        // A resultCode of 0 makes the response successful.
        assertTrue(resp.isSuccessful());
        assertEquals(1250, resp.tradeInfo.getAmount());
        assertEquals("R123", resp.tradeInfo.getReferenceNo());
        // without the payment app's order id, its trade id stands in
        assertEquals("T20240101001", resp.tradeInfo.getOrderId());

        // another app's result is not handled
        heard[0] = null;
        // The action prefix other is not this app's package, so handleAction returns false and the
        // callback is never called.
        assertFalse(api.handleAction(new Intent("other.com.ixdevo.L3.RESULT").putExtra("actionType", "swipe_trans"),
                r -> heard[0] = r));
        assertNull(heard[0]);
    }
}
