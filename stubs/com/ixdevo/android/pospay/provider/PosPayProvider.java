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

/**
 * Takes a request as a query of content://com.ixdevo.android.pospay.provider/&lt;action&gt; with the
 * caller's package first in the selection arguments, and answers with the broadcast
 * "&lt;package&gt;.com.ixdevo.L3.RESULT" carrying actionType, resultCode (0 done) and errorMsg.
 * pos_activate (arguments: package, authorisation code) activates the terminal when the code is
 * the one its acquirer issued; pos_sign (argument: package) signs in an activated terminal and
 * adds merchantId, merchantName, terminalId and batchNo (counted up by each sign-in). Any other
 * action is refused.
 */
public class PosPayProvider extends ContentProvider {

    public static final String AUTHORITY = "com.ixdevo.android.pospay.provider";

    private String issuedCode;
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
            if ("pos_activate".equals(action)) {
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
                    answer.putExtra("batchNo", String.format(java.util.Locale.ROOT, "%06d", batch));
                } else {
                    answer.putExtra("resultCode", 1002);
                    answer.putExtra("errorMsg", "终端未激活");
                }
            } else {
                answer.putExtra("resultCode", 1000);
                answer.putExtra("errorMsg", "不支持的交易");
            }
        }
        getContext().sendBroadcast(answer);
        return new MatrixCursor(new String[]{"actionType"});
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
