/*
 * Stand-in for the class of the same name in the "旺收银" cashier SDK (the SDK is not available).
 */
package com.jalrarix.by.cashier3.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import java.util.List;

/**
 * Helpers for invoking the cashier service.
 */
public final class InvokeUtil {

    private InvokeUtil() {
    }

    /** True when any of the values is null or empty. */
    public static boolean isEmpty(String... values) {
        for (String value : values) {
            if (value == null || value.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes a service intent explicit. When exactly one installed service answers its action,
     * returns a copy aimed at that service; otherwise returns the intent unchanged, which the
     * system will not bind, since no single service is there to take it.
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        if (services == null || services.size() != 1 || services.get(0).serviceInfo == null) {
            return implicitIntent;
        }
        ResolveInfo service = services.get(0);
        Intent explicit = new Intent(implicitIntent);
        explicit.setComponent(new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name));
        return explicit;
    }

    public static void toastLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
