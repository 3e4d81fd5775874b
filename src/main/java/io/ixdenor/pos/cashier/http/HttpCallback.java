/*
 * Defines what an HTTP request reports to: a start hook, success and failure handlers that carry
 * status and data strings, and defaults for I/O exceptions and closing the progress dialog.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;

import java.io.IOException;

import okhttp3.Call;

public interface HttpCallback {
    void onTry();

    void onSuccess(String status, String data, boolean mobile) throws IOException;

    void onFailure(String status, String message, String data);

    /**
     * By default hands the exception to ExceptionUtil.doException and ignores the Call.
     */
    default void onException(Call call, IOException e) {
        ExceptionUtil.doException("", e);
    }

    /**
     * Posts message 102 through the current activity manager; implementers override this to change
     * how the dialog is dismissed.
     */
    default void onCloseProgressDialog() {
        MXActivityManagers.getCurrentManager().sendContextMessage(102);
    }
}
