/*
 * Shows short messages through one static Toast, so a new message replaces the text on screen
 * instead of queueing. If the Toast fails, the message is sent under "msg" to the current activity
 * manager.
 */
package io.ixdenor.pos.cashier.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import info.brilezo.anframe.manager.MXActivityManagers;

public class ToastUtil {

    private static Toast mToast;

    public static void showToast(Context context, String message) {
        try {
            if (mToast == null) {
                mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(message);
            }
            mToast.show();
        } catch (Exception e) {
            ExceptionUtil.doException("", e);
            showToast(message);
        }
    }


    public static void showToast(String message) {
        Bundle msg = new Bundle();
        msg.putString("msg", message);
        MXActivityManagers.getCurrentManager().sendContextMessage(104, msg);
    }


    /**
     * time applies only when the Toast is first created, and reuse changes only the text. Errors
     * are not caught here.
     */
    @SuppressLint("ShowToast")
    public static void showToast(Context context, String message, int time) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, time);
        } else {
            mToast.setText(message);
        }
        mToast.show();
	}


}
