/*
 * Starts the POS SDK with a Context and, once it reports success, reads the device info JSON and
 * keeps its deviceType in a static field for other code. Start-up is asynchronous, so deviceType
 * stays null until onInitOk runs.
 */
package io.ixdenor.pos.cashier.app.printer;

import android.content.Context;

import cn.weipass.pos.sdk.Weipos;
import cn.weipass.pos.sdk.impl.WeiposImpl;

import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
public class WangSdkTools {

    public static final String Tag = "WangSdkTools";

    public static String deviceType;

    public static void initSdk(Context context) {
        WeiposImpl.as().init(context, new Weipos.OnInitListener() {

            @Override
            public void onInitOk() {
                String deviceInfo = WeiposImpl.as().getDeviceInfo();
                try {
                    JSONObject json = new JSONObject(deviceInfo);
                    // optString yields an empty string when the key is absent; malformed JSON
                    // leaves deviceType unchanged and is passed to ExceptionUtil.
                    deviceType = json.optString("deviceType");
                } catch (JSONException e) {
                    ExceptionUtil.doException("", e);
                }
            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onDestroy() {
            }
        });
    }
}
