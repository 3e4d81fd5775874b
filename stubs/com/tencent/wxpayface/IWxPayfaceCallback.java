/*
 * Stand-in for the WeChat face pay SDK callback. The SDK is not served by any registry; this holds
 * only what the cashier app uses.
 */
package com.tencent.wxpayface;

import java.util.Map;

/**
 * Receives the answer of a face pay call: a map with "return_code" ("SUCCESS", "ERROR",
 * "USER_CANCEL", ...), "return_msg" and the call's own values.
 */
public interface IWxPayfaceCallback {

    void response(Map info);
}
