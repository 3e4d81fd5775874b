/*
 * Stand-in for the class of the same name in the UMS payment SDK (the SDK and the UMS payment
 * app are only on UMS terminals).
 */
package com.dorsaza.anypay.service;

import android.util.Log;

/**
 * Receives the end of a transaction started with AppHelper.callTrans, on the main thread.
 * Subclasses handle the result after calling super, which logs it.
 */
public abstract class IOnTransEndListener {

    private static final String TAG = "IOnTransEndListener";

    /**
     * @param resultInfo JSON: resultCode ("0" when the payment app handled the request),
     *                   resultMsg, and transData with resCode ("00" approved), resDesc, traceNo,
     *                   amt, cardNo and cardIssuerCode
     */
    public void onEnd(String resultInfo) {
        Log.i(TAG, "transaction ended: " + resultInfo);
    }
}
