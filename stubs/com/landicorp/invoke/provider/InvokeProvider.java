/*
 * Stand-in for the provider of the Landi acquiring app (authority com.landicorp.invoke.provider)
 * that com.vellerel.invoke.library.ThirdInvoke calls. The app is not present on the JVM; a test
 * installs this provider under that authority (Robolectric.setupContentProvider).
 */
package com.landicorp.invoke.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.vellerel.invoke.library.ThirdInvoke;

import cardterminal.CardLedger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes ThirdInvoke's startTrans call as ProviderProxy sends it (method: the interface's name,
 * arg: "startTrans", "p0": the request bundle, "p1": the callback's binder) and answers by calling
 * the callback's onSuccess through that binder (transaction 0: the method name, the parameter
 * count, type code 3 for a Bundle, then the Bundle). i_transName "消费" books a sale of "i_amount" (twelve digits of cents), "消费撤销"
 * voids the sale whose trace is "i_oldTrace", "预授权" books a pre-authorisation of "i_amount" for
 * "i_extOrderNO", "预授权撤销" revokes the one of auth code "oldAuthCode", "预授权完成" completes it
 * for "amount" (twelve digits of cents), "预授权完成撤销" voids the completion whose trace is
 * "oldTrace"; anything else is refused. The answer's string
 * extras: i_resultCode ("0" booked, "1" refused, "2" cancelled by the customer), i_reason, and for
 * a booked trade i_traceNo, i_referenceNo, i_amount (cents), i_cardNo, i_transDate, i_transTime,
 * i_batchNo and authNo. A call for another interface or method is answered as the provider lacking it.
 */
public class InvokeProvider extends ContentProvider {

    /** What the installed app has booked, and the card at its reader. */
    public static CardLedger ledger = new CardLedger();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle reply = new Bundle();
        if (!ThirdInvoke.IThirdInvoke.class.getName().equals(method) || !"startTrans".equals(arg)) {
            reply.putInt("r invoking case", -2);
            reply.putInt("r exception", 2);
            reply.putString("r exception msg", method + "." + arg);
            return reply;
        }
        Bundle request = extras.getBundle("p0");
        Bundle answer = answer(request == null ? new Bundle() : request);
        Parcel data = Parcel.obtain();
        Parcel result = Parcel.obtain();
        try {
            data.writeString("onSuccess");
            data.writeInt(1);
            data.writeInt(3);
            data.writeValue(answer);
            extras.getBinder("p1").transact(0, data, result, 0);
        } catch (RemoteException e) {
            reply.putInt("r invoking case", -2);
            reply.putInt("r exception", 4);
            reply.putString("r exception name", e.getClass().getName());
            reply.putString("r exception msg", String.valueOf(e.getMessage()));
        } finally {
            data.recycle();
            result.recycle();
        }
        return reply;
    }

    private static Bundle answer(Bundle request) {
        Bundle answer = new Bundle();
        String transName = String.valueOf(request.getString("i_transName"));
        try {
            CardLedger.Booking booking;
            if (transName.equals("消费")) {
                booking = ledger.sale(Long.parseLong(request.getString("i_amount")), null);
            } else if (transName.equals("消费撤销")) {
                booking = ledger.voidSale(request.getString("i_oldTrace"));
            } else if (transName.equals("预授权")) {
                booking = ledger.preAuth(Long.parseLong(request.getString("i_amount")), request.getString("i_extOrderNO"));
            } else if (transName.equals("预授权撤销")) {
                booking = ledger.revokeAuth(request.getString("oldAuthCode"));
            } else if (transName.equals("预授权完成")) {
                booking = ledger.completeAuth(request.getString("oldAuthCode"), Long.parseLong(request.getString("amount")), request.getString("i_extOrderNO"));
            } else if (transName.equals("预授权完成撤销")) {
                booking = ledger.voidCompletion(request.getString("oldTrace"));
            } else {
                throw new CardLedger.Refusal("FF", "不支持的交易");
            }
            Date now = new Date();
            answer.putString("i_resultCode", "0");
            answer.putString("i_reason", "交易成功");
            answer.putString("i_traceNo", booking.voucher);
            answer.putString("i_referenceNo", booking.referenceNo);
            answer.putString("i_amount", String.valueOf(booking.amount));
            answer.putString("i_cardNo", booking.cardNo);
            answer.putString("i_transDate", new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(now));
            answer.putString("i_transTime", new SimpleDateFormat("HHmmss", Locale.ROOT).format(now));
            answer.putString("i_batchNo", "000001");
            answer.putString("authNo", booking.authCode);
        } catch (CardLedger.Refusal | NumberFormatException refusal) {
            boolean cancelled = refusal instanceof CardLedger.Refusal && "E1".equals(((CardLedger.Refusal) refusal).code);
            answer.putString("i_resultCode", cancelled ? "2" : "1");
            answer.putString("i_reason", refusal instanceof CardLedger.Refusal ? refusal.getMessage() : "金额错误");
        }
        return answer;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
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
