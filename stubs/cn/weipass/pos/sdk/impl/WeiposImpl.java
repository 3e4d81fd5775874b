/*
 * Stand-in for the WeiPos (Wang POS) SDK implementation. The device SDK is not served by any
 * registry; this holds only what the cashier app uses. The terminal service is present only when
 * its package SERVICE_PACKAGE is installed.
 */
package cn.weipass.pos.sdk.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.weipass.pos.sdk.LatticePrinter;
import cn.weipass.pos.sdk.Scanner;
import cn.weipass.pos.sdk.Weipos;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The process-wide terminal service. Devices can be opened only after init succeeded.
 */
public class WeiposImpl implements Weipos {

    public static final String SERVICE_PACKAGE = "cn.weipass.service";

    private static final WeiposImpl INSTANCE = new WeiposImpl();

    private boolean ready;
    private LatticePrinter printer;
    private Scanner scanner;

    private WeiposImpl() {
    }

    public static WeiposImpl as() {
        return INSTANCE;
    }

    /** Succeeds when the terminal service package is installed; otherwise reports an error. */
    @Override
    public void init(Context context, OnInitListener listener) {
        try {
            context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ready = false;
            listener.onError("未找到旺POS服务");
            return;
        }
        ready = true;
        listener.onInitOk();
    }

    /** The terminal's model and serial number as JSON; null before a successful init. */
    @Override
    public String getDeviceInfo() {
        if (!ready) {
            return null;
        }
        try {
            return new JSONObject().put("deviceType", Build.MODEL).put("sn", Build.SERIAL).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The printer; throws IllegalStateException before a successful init. */
    @Override
    public synchronized LatticePrinter openLatticePrinter() {
        check();
        if (printer == null) {
            printer = new LatticePrinter();
        }
        return printer;
    }

    /** The scanner; null before a successful init. */
    @Override
    public synchronized Scanner openScanner() {
        if (!ready) {
            return null;
        }
        if (scanner == null) {
            scanner = new Scanner();
        }
        return scanner;
    }

    private void check() {
        if (!ready) {
            throw new IllegalStateException("旺POS服务未初始化");
        }
    }
}
