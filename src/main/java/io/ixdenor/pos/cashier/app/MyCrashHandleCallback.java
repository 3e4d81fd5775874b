/*
 * Builds the extra key-value data that Bugly attaches to a crash report. Bugly calls
 * onCrashHandleStart when it catches a crash, and the returned map carries the device model, the
 * serial number from MXUtils and, taken from the shared CashierPool.loginResult, the shop and user
 * names.
 */
package io.ixdenor.pos.cashier.app;

import android.os.Build;

import com.tencent.bugly.crashreport.CrashReport;

import io.ixdenor.pos.cashier.model.LoginResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adds the device model and, once someone has logged in, the shop and user to every crash that
 * Bugly reports, so a report can be traced back to the till it came from.
 */
public class MyCrashHandleCallback extends CrashReport.CrashHandleCallback {

    /**
     * Synchronized, so crash callbacks that arrive together run one after another. The
     * LinkedHashMap keeps the keys in the order model, sn, shop, user.
     */
    @Override
    public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                               String errorMessage, String errorStack) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("model", Build.MANUFACTURER + " " + Build.MODEL);
        map.put("sn", MXUtils.getDeviceSN());
        // Read once into a local, so the checks below and the reads after them see the same object
        // even if the pool's field is replaced meanwhile.
        LoginResult loginResult = CashierPool.loginResult;
        // A crash can happen before login or while the result is half filled, so every part is
        // checked; reporting must never throw.
        try {
            if (loginResult != null) {
                if (loginResult.getShopInfo() != null) {
                    map.put("shop", loginResult.getShopInfo().getShopName());
                }
                if (loginResult.getUserInfo() != null) {
                    map.put("user", loginResult.getUserInfo().getUsername());
                }
            }
        } catch (RuntimeException ignored) {
            // The report is still sent with what was collected.
        }
        return map;
    }
}
