/*
 * Runs ThirdInvoke.execute against a ContentProvider registered in Robolectric. The provider reads
 * the request bundle and the callback binder from the call extras. It either answers through a
 * proxy of that binder or returns a failure bundle. Each test idles the main looper before reading
 * what Answer received.
 */
package com.android.implementationprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.vellerel.invoke.library.ThirdInvoke;
import com.vellerel.invoke.library.constants.FrameworkConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * ThirdInvoke as VellerelDirectController uses it: the request goes to the card terminal app's
 * provider through ContentResolver.call, and the terminal app answers through the callback binder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProviderProxyTest {

    /**
     * The terminal app's provider: answers a sale with the amount it was asked for; a sale without
     * an amount fails inside the provider, which it reports as an execution error.
     */
    public static class TerminalProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The extras carry the request under "p0" and the binder of the result listener under
            // "p1".
            Bundle request = extras.getBundle("p0");
            if (request.getString("amount") == null) {
                Bundle failed = new Bundle();
                // The failure bundle names the exception's class and message. The second test
                // expects ThirdInvoke to turn it into onError with
                // RESULT_CODE_INVOKE_ADAPTER_ERROR.
                failed.putInt("r invoking case", -2);
                failed.putInt("r exception", 4);
                failed.putString("r exception name", IllegalArgumentException.class.getName());
                failed.putString("r exception msg", "amount");
                return failed;
            }
            // ProxyInterfaceBuilder.build turns the binder back into an OnResultListener, so
            // onSuccess here reaches the Answer passed to execute.
            ThirdInvoke.OnResultListener callback = (ThirdInvoke.OnResultListener)
                    ProxyInterfaceBuilder.build(ThirdInvoke.OnResultListener.class, extras.getBinder("p1"));
            Bundle answer = new Bundle();
            // method and arg arrive as the interface name and the method name of the call, which
            // the first test checks as IThirdInvoke.startTrans.
            answer.putString("call", method + "." + arg);
            answer.putString("amount", request.getString("amount"));
            callback.onSuccess(answer);
            // On success an empty Bundle is returned, and the answer travels only through the
            // callback.
            return new Bundle();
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

    /** Keeps the last answer. */
    private static class Answer implements ThirdInvoke.OnResultListener {
        /**
         * Both fields stay null until the matching callback runs, which is how the tests see which
         * one ran.
         */
        Bundle success;
        Bundle error;

        @Override
        public void onSuccess(Bundle result) {
            success = result;
        }

        @Override
        public void onError(Bundle result) {
            error = result;
        }
    }

    private static Bundle sale() {
        Bundle request = new Bundle();
        request.putString("transName", "消费");
        request.putString("amount", "000000001250");
        return request;
    }

    @Test
    public void terminalAnswerComesBackOnTheMainThread() {
        // Registers the provider under the authority that ThirdInvoke calls, so
        // ContentResolver.call reaches TerminalProvider.
        Robolectric.buildContentProvider(TerminalProvider.class).create("com.landicorp.invoke.provider");
        Answer answer = new Answer();

        ThirdInvoke.execute(RuntimeEnvironment.getApplication(), sale(), answer);
        // The answer reaches Answer on the main thread, so it only arrives once the main looper
        // has been idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(answer.error);
        assertEquals("com.vellerel.invoke.library.ThirdInvoke$IThirdInvoke.startTrans", answer.success.getString("call"));
        assertEquals("000000001250", answer.success.getString("amount"));
    }

    @Test
    public void failureInsideTheTerminalAppIsAnInvokeError() {
        Robolectric.buildContentProvider(TerminalProvider.class).create("com.landicorp.invoke.provider");
        Answer answer = new Answer();
        Bundle noAmount = sale();
        // Without an amount, the provider returns its failure bundle and never calls the callback.
        noAmount.remove("amount");

        ThirdInvoke.execute(RuntimeEnvironment.getApplication(), noAmount, answer);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(answer.success);
        assertEquals(FrameworkConst.RESULT_CODE_INVOKE_ADAPTER_ERROR, answer.error.getInt(FrameworkConst.INVOKE_RESULT_CODE));
    }
}
